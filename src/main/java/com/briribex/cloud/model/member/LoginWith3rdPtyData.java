package com.briribex.cloud.model.member;

/**
 * Login data of a sign-in or sign-up, with the server's flag telling whether it made a new member.
 */
public class LoginWith3rdPtyData extends LoginData {

    public Boolean is_new_regiester;
}
