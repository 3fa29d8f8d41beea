package info.valtelin.trip.mapping.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentTransaction;

import info.valtelin.common.activities.LocaleContextWrapper;
import info.valtelin.common.web.WebViewFragment;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.binding.AbstractActivityDevBinding;
import info.valtelin.trip.mapping.adapters.DevMenuFragment;

/**
 * 개발자 설정 프로그램
 */
public class DevActivity extends AppCompatActivity implements WebViewFragment.WebFragmentListener {

  private AbstractActivityDevBinding binding;

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(LocaleContextWrapper.wrap(base));
  }

  /**
   * DevMenuFragment is itself put on the back stack in onCreate. So only entries above that first one
   * are popped; at depth 1 the activity finishes instead of leaving an empty container.
   */
  @Override
  public void onBackPressed() {
    if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
      getSupportFragmentManager().popBackStack();
    } else {
      finish();
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout is inflated a second time on the next line. The binding's content view replaces
    // this one, and the fields bind to that replacing view.
    setContentView(R.layout.activity_dev);
    this.binding = DataBindingUtil.setContentView(this, R.layout.activity_dev);
    this.binding.setActivity(this);

    setSupportActionBar(binding.toolbar);
    // Called right after setSupportActionBar. It assumes an action bar exists; without one it
    // would throw a NullPointerException.
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The fragment is added on the first onCreate only; after recreation the fragment manager
    // restores it and its back-stack entry. It is registered under the class's simple name as both
    // tag and back-stack name.
    if (savedInstanceState == null) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.container, DevMenuFragment.newInstance(), DevMenuFragment.class.getSimpleName());
      transaction.addToBackStack(DevMenuFragment.class.getSimpleName());
      transaction.commit();
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The toolbar's up button follows the same path as the back key, so both apply the same
      // back-stack depth rule.
      case android.R.id.home: {
        onBackPressed();
        return true;
      }
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onGeo(String url) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  @Override
  public void onTel(String url) {
    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(url)));
  }

  @Override
  public void onMailto(String url) {
    startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse(url)));
  }

  @Override
  public void onExternalUrl(String url) {
    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

}
