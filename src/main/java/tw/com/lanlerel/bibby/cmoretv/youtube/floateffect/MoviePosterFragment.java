package tw.com.lanlerel.bibby.cmoretv.youtube.floateffect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

/**
 * The lower part of a DraggablePanel, under the player: a poster area. The players create it
 * without a poster, so it stays empty.
 */
public class MoviePosterFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView poster = new ImageView(inflater.getContext());
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return poster;
    }
}
