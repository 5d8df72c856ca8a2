/*
 * Adds a row count to a normal ListRow. CustomListRowPresenter reads it at bind time and sets it
 * on the row's grid. It defaults to one row.
 */
package tw.com.lanlerel.bibby.cmoretv.ui;

import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;

/**
 * A ListRow shown in several rows of cards (see CustomListRowPresenter).
 */
public class CustomListRow extends ListRow {
    private int numRows = 1;

    public CustomListRow(HeaderItem header, ObjectAdapter adapter) {
        super(header, adapter);
    }

    public void setNumRows(int numRows) {
        this.numRows = numRows;
    }

    public int getNumRows() {
        return numRows;
    }
}
