package com.garnovia.lawchatlib.util;

/**
 * The screen's size in pixels and its density, as ScreenUtil reads them.
 */
public class ScreenInfo
{
  private int width;
  private int height;
  private float density;

  public int getWidth()
  {
    return width;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public void setHeight(int height)
  {
    this.height = height;
  }

  public void setDensity(float density)
  {
    this.density = density;
  }
}
