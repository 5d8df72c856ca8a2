package tw.com.lanlerel.bibby.cmoretv.youtube.floateffect;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Holds the player fragment on top and a second fragment below it. The players set the fragment
 * manager and both fragments, then call initializeView, which adds them, and size the top view.
 */
public class DraggablePanel extends LinearLayout {
    private FragmentManager fragmentManager;
    private Fragment topFragment;
    private Fragment bottomFragment;
    private DraggableListener draggableListener;
    private FrameLayout topView;

    public DraggablePanel(Context context) {
        super(context);
    }

    public DraggablePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public void setTopFragment(Fragment topFragment) {
        this.topFragment = topFragment;
    }

    public void setBottomFragment(Fragment bottomFragment) {
        this.bottomFragment = bottomFragment;
    }

    public void setDraggableListener(DraggableListener draggableListener) {
        this.draggableListener = draggableListener;
    }

    /**
     * Adds a container for each fragment and puts the fragments in them. The setters above must
     * have been called first.
     */
    public void initializeView() {
        setOrientation(VERTICAL);
        topView = new FrameLayout(getContext());
        topView.setId(View.generateViewId());
        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        FrameLayout bottomView = new FrameLayout(getContext());
        bottomView.setId(View.generateViewId());
        addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        fragmentManager.beginTransaction()
                .replace(topView.getId(), topFragment)
                .replace(bottomView.getId(), bottomFragment)
                .commit();
    }

    /** The height of the top view in pixels. */
    public void setTopViewHeight1(int height) {
        topView.getLayoutParams().height = height;
        topView.requestLayout();
    }

    public void setTopFragmentMarginBottom(int margin) {
        ((LayoutParams) topView.getLayoutParams()).bottomMargin = margin;
        topView.requestLayout();
    }

    /** Shows the panel with the top view at its full size. */
    public void maximize() {
        setVisibility(VISIBLE);
        if (draggableListener != null) {
            draggableListener.onMaximized();
        }
    }
}
