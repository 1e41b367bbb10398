package layout;

/**
 * Row geometry for views that stack equal rows with a gap between them.
 */
public class RowLayout {
    private RowLayout() {
    }

    /**
     * Top of row {@code row} (0-based): the top margin, then {@code row} rows each followed by the
     * gap.
     */
    public static int rowTop(int vGap, int cellHeight, int row, int marginTop) {
        return marginTop + row * (cellHeight + vGap);
    }
}
