package tw.com.lanlerel.bibby.cmoretv.ui;

import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.RowPresenter;

/**
 * Lays out each CustomListRow in as many rows as it asks for.
 */
public class CustomListRowPresenter extends ListRowPresenter {

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        if (item instanceof CustomListRow) {
            ((ViewHolder) holder).getGridView().setNumRows(((CustomListRow) item).getNumRows());
        }
    }
}
