package com.torlera.android.bean;

import com.torlera.android.tourist.model.entity.UserInfoVo;

/**
 * The public profile of a user (id, nickname, avatar, name, phone).
 */
public class UserBaseInfo extends UserInfoVo {
}
