package com.torlera.android.common.constant;

/**
 * The older name of ApiUrls: its URLs are read through this class.
 */
public class ApiConfig extends ApiUrls {
}
