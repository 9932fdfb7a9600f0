/*
 * Uses ButterKnife to route clicks on a DetailFragment's Facebook and YouTube icons to its onClick
 * method, and undoes that in unbind. The constructor finds both views, keeps them in fields and
 * gives each a debouncing listener. unbind clears the target, removes both listeners and drops the
 * view references.
 */
package co.pellevo.mcpe.autobuild.Features.Detail;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.pellevo.mcpe.autobuild.R;

public class DetailFragment_ViewBinding implements Unbinder {
  private DetailFragment target;

  private View icFacebook;

  private View icYoutube;

  public DetailFragment_ViewBinding(final DetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.ic_facebook, "method 'onClick'");
    icFacebook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ic_youtube, "method 'onClick'");
    icYoutube = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind call throws, because the first sets target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target = null;

    icFacebook.setOnClickListener(null);
    icFacebook = null;
    icYoutube.setOnClickListener(null);
    icYoutube = null;
  }
}
