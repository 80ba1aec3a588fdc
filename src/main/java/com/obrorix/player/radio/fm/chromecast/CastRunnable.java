/*
 * Wraps a CastListener in a Runnable whose run calls onCastReady, so that callback can be handed
 * to anything that runs Runnables.
 */
package com.obrorix.player.radio.fm.chromecast;

final class CastRunnable  implements Runnable
{
  private final CastListener controller;
  
  private CastRunnable(CastListener listener) {
    controller = listener;
  }
  
  public static Runnable create(CastListener listener) {
    return new  CastRunnable(listener);
  }
  
  @Override
  public void run()
  {
    controller.onCastReady();
  }
}
