/*
 * Connects the views of a CmBoxFloatYoutube window to its fields, wires one click handler, and
 * undoes both on unbind. The two-argument constructor looks up each view id under a source root,
 * checks its type, and stores it directly in the target's fields, so those fields must not be
 * private. The one-argument form uses the window's decor view as that root. unbind clears every
 * field it set and detaches the click listener, and it may run only once.
 */
package tw.com.lanlerel.bibby.cmoretv.youtube;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import tw.com.lanlerel.bibby.cmoretv.R;
import tw.com.lanlerel.bibby.cmoretv.CmoreTV.MarqueeTextView;
import tw.com.lanlerel.bibby.cmoretv.youtube.floateffect.DraggablePanel;

public class CmBoxFloatYoutube_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null value means the bindings are already
   * gone.
   */
  private CmBoxFloatYoutube target;

  /**
   * Kept only so unbind can detach the click listener, because the target's thumbnail field is
   * cleared before that step.
   */
  private View thumbnailView;

  @UiThread
  public CmBoxFloatYoutube_ViewBinding(CmBoxFloatYoutube target) {
    // Searching from the decor view covers the whole window content, so the content layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CmBoxFloatYoutube_ViewBinding(final CmBoxFloatYoutube target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the tree, and the description string names
    // the field and method in that error.
    view = Utils.findRequiredView(source, R.id.iv_thumbnail, "field 'thumbnailImageView' and method 'onContainerClicked'");
    target.thumbnailImageView = Utils.castView(view, R.id.iv_thumbnail, "field 'thumbnailImageView'", ImageView.class);
    thumbnailView = view;
    // The debouncing listener ignores further clicks until its posted re-enable runs on the main
    // thread, so a quick burst of taps calls onContainerClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onContainerClicked();
      }
    });
    // Each lookup also checks the view's class and throws on a mismatch, so a layout change that
    // alters a widget type fails here and not at first use.
    target.draggablePanel = Utils.findRequiredViewAsType(source, R.id.draggable_panel, "field 'draggablePanel'", DraggablePanel.class);
    target.channelnum = Utils.findRequiredViewAsType(source, R.id.video_channelnum, "field 'channelnum'", TextView.class);
    target.channelname = Utils.findRequiredViewAsType(source, R.id.channelname, "field 'channelname'", TextView.class);
    target.videoname = Utils.findRequiredViewAsType(source, R.id.videoname, "field 'videoname'", TextView.class);
    target.endtime = Utils.findRequiredViewAsType(source, R.id.endtime, "field 'endtime'", TextView.class);
    target.starttime = Utils.findRequiredViewAsType(source, R.id.starttime, "field 'starttime'", TextView.class);
    target.jumpnum = Utils.findRequiredViewAsType(source, R.id.jumpnum, "field 'jumpnum'", TextView.class);
    target.skipad = Utils.findRequiredViewAsType(source, R.id.skipad, "field 'skipad'", Button.class);
    target.nextchannel = Utils.findRequiredViewAsType(source, R.id.nextchannel, "field 'nextchannel'", Button.class);
    target.prechannel = Utils.findRequiredViewAsType(source, R.id.prechannel, "field 'prechannel'", Button.class);
    target.num0 = Utils.findRequiredViewAsType(source, R.id.num0, "field 'num0'", Button.class);
    target.num1 = Utils.findRequiredViewAsType(source, R.id.num1, "field 'num1'", Button.class);
    target.num2 = Utils.findRequiredViewAsType(source, R.id.num2, "field 'num2'", Button.class);
    target.num3 = Utils.findRequiredViewAsType(source, R.id.num3, "field 'num3'", Button.class);
    target.num4 = Utils.findRequiredViewAsType(source, R.id.num4, "field 'num4'", Button.class);
    target.num5 = Utils.findRequiredViewAsType(source, R.id.num5, "field 'num5'", Button.class);
    target.num6 = Utils.findRequiredViewAsType(source, R.id.num6, "field 'num6'", Button.class);
    target.num7 = Utils.findRequiredViewAsType(source, R.id.num7, "field 'num7'", Button.class);
    target.num8 = Utils.findRequiredViewAsType(source, R.id.num8, "field 'num8'", Button.class);
    target.num9 = Utils.findRequiredViewAsType(source, R.id.num9, "field 'num9'", Button.class);
    target.wetv = Utils.findRequiredViewAsType(source, R.id.wetv, "field 'wetv'", Button.class);
    // This id must use the app's MarqueeTextView class in the layout, or the type check fails.
    target.nowempty = Utils.findRequiredViewAsType(source, R.id.nowempty, "field 'nowempty'", MarqueeTextView.class);
    target.movieback = Utils.findRequiredViewAsType(source, R.id.movieback, "field 'movieback'", Button.class);
    target.pauseplay = Utils.findRequiredViewAsType(source, R.id.pauseplay, "field 'pauseplay'", Button.class);
    target.movieforward = Utils.findRequiredViewAsType(source, R.id.movieforward, "field 'movieforward'", Button.class);
    target.mynextmovie = Utils.findRequiredViewAsType(source, R.id.mynextmovie, "field 'mynextmovie'", Button.class);
    target.mypremovie = Utils.findRequiredViewAsType(source, R.id.mypremovie, "field 'mypremovie'", Button.class);
    target.goreport = Utils.findRequiredViewAsType(source, R.id.goreport, "field 'goreport'", Button.class);
    target.tocmorebox = Utils.findRequiredViewAsType(source, R.id.tocmorebox, "field 'tocmorebox'", Button.class);
    // Only lay1 and lay3 are bound, and their ids differ from the field names.
    target.layout1 = Utils.findRequiredViewAsType(source, R.id.lay1, "field 'layout1'", LinearLayout.class);
    target.layout3 = Utils.findRequiredViewAsType(source, R.id.lay3, "field 'layout3'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CmBoxFloatYoutube target = this.target;
    // A second unbind call fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the views, so the binding stops pointing at the target even
    // if a later step fails.
    this.target = null;

    target.thumbnailImageView = null;
    target.draggablePanel = null;
    target.channelnum = null;
    target.channelname = null;
    target.videoname = null;
    target.endtime = null;
    target.starttime = null;
    target.jumpnum = null;
    target.skipad = null;
    target.nextchannel = null;
    target.prechannel = null;
    target.num0 = null;
    target.num1 = null;
    target.num2 = null;
    target.num3 = null;
    target.num4 = null;
    target.num5 = null;
    target.num6 = null;
    target.num7 = null;
    target.num8 = null;
    target.num9 = null;
    target.wetv = null;
    target.nowempty = null;
    target.movieback = null;
    target.pauseplay = null;
    target.movieforward = null;
    target.mynextmovie = null;
    target.mypremovie = null;
    target.goreport = null;
    target.tocmorebox = null;
    target.layout1 = null;
    target.layout3 = null;

    // Removing the listener drops the reference that the anonymous class holds to the target
    // through the thumbnail view.
    thumbnailView.setOnClickListener(null);
    thumbnailView = null;
  }
}
