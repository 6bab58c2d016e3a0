/*
 * Shows a plugin install dialog over an otherwise empty activity, using the plugin_id extra and a
 * parcelable target intent.
 */
package org.velreren.android.plugin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import org.velreren.android.plugin.ui.PluginInstallDialog;

public class PluginInstallDialogActivity
  extends Activity
{
  protected void onCreate(@Nullable Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    String pluginId = intent.getStringExtra("plugin_id");
    Intent targetIntent = (Intent)intent.getParcelableExtra("intent");
    // The nested intent's extras are unparcelled with this class loader so that its classes
    // resolve.
    targetIntent.setExtrasClassLoader(getClass().getClassLoader());
    new PluginInstallDialog(this, pluginId, targetIntent).show();
  }
  
  public void finish()
  {
    super.finish();
    // Both animations are zero, so the dialog host closes without a transition.
    overridePendingTransition(0, 0);
  }
}
