/*
 * Empty marker interface that declares no methods.
 */
package com.garnovia.lawchatlib.imgbrowser.photoview;

public abstract interface PhotoViewListener
{
}
