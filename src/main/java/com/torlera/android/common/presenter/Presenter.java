/*
 * Empty marker interface that presenter classes implement to share one type.
 */
package com.torlera.android.common.presenter;

public interface Presenter {
}
