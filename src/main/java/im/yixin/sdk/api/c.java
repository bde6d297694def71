/*
 * Interface of five methods, taking an Intent and d, or an a.
 */
package im.yixin.sdk.api;

import android.content.Intent;

public interface c
{
  boolean a();

  boolean a(Intent intent, d handler);

  boolean a(a request);

  void b();

  boolean c();
}
