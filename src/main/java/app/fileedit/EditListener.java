package app.fileedit;

/**
 * Interface nhận các thao tác chỉnh sửa ảnh
 */
public interface EditListener {
    /**
     * Receives one EditOp per edit; a Delete is always the shared INSTANCE.
     */
    void onEdit(EditOp editOp);
}
