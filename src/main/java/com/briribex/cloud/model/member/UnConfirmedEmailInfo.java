package com.briribex.cloud.model.member;

/**
 * The e-mail address waiting for confirmation; bounced holds "true" or "false".
 */
public class UnConfirmedEmailInfo {

    public String email;
    public String bounced;
}
