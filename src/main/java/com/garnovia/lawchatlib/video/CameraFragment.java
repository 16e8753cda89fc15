package com.garnovia.lawchatlib.video;

/**
 * Empty class with no members or behaviour.
 */
public class CameraFragment {
}
