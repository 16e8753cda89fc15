/*
 * Empty base type shared by the sharing helpers in this package.
 */
package com.torlera.android.common.third_pay.share;

abstract class ShareBase {}
