package com.briribex.cloud.retrofit.member.v4;

import androidx.annotation.StringDef;

/**
 * 各種身份驗衛工具
 * <p>
 * type 可以填入
 * id       會員登入帳號           ex :   CheckType.ID
 * kdan_id 會員ID               ex :   CheckType.KDAN_ID
 * email     信箱                 ex :    CheckType.EMAIL
 * uid       第三方登入的會員編號    ex :CheckType.UID
 * uuid      UUID                ex :CheckType.UUID
 */

@StringDef({CheckType.ID,
        CheckType.KDAN_ID, CheckType.EMAIL, CheckType.UID, CheckType.UUID, CheckType.ACCESS_TOKEN})
public @interface CheckType {
    // @StringDef lets lint flag any String other than these six. A new type must be added both
    // here and in the annotation list.
    String ID = "id";
    String KDAN_ID = "kdan_id";
    String EMAIL = "email";
    String UID = "uid";
    String UUID = "uuid";
    // Allowed by the @StringDef even though the list above names only five types.
    String ACCESS_TOKEN = "access_token";
}
