/*
 * Integer ids for the bindable properties 0 to 10; DataBinderMapperImpl maps the same numbers back
 * to these names.
 */
package ink.aizs.apps.zsy;

public class BR {
  public static final int _all = 0;

  public static final int bitrate = 1;

  public static final int config = 2;

  public static final int enableCamera = 3;

  public static final int enableMic = 4;

  public static final int fps = 5;

  public static final int quality = 6;

  public static final int resolution = 7;

  public static final int roomID = 8;

  public static final int speaker = 9;

  public static final int streamID = 10;
}
