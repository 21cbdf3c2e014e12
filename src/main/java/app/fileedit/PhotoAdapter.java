/*
 * Shows a list of page thumbnails followed by one extra tail tile in a RecyclerView. When
 * canAddScan is set, the tail is an add tile with two actions, which hides them once the list
 * reaches maxItems. Otherwise the tail is a photo cell showing its add-scan views. Clicks and
 * image loading go to OnItemClickListener, which gets the adapter position and whether the
 * secondary action was used. The caller moves the highlight through updateSelection, which records
 * selectedPosition and refreshes the affected rows.
 */
package app.fileedit;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;


import kotlin.jvm.internal.DefaultConstructorMarker;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.base.DrawableRes;
import app.binding.AddScanItemBinding;
import app.binding.PhotoItemBinding;
import app.preview.PreviewFileDetail;
import app.scanner.image.ViewUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter hiển thị danh sách ảnh, kèm một ô thêm ảnh ở cuối danh sách
 */
public final class PhotoAdapter extends RecyclerView.Adapter {
    /**
     * Read for every count and tail check, so the row count and the tail position always follow
     * photos.size() at the time of the call.
     */
    private final List photos;
    private final boolean canAddScan;
    private final int maxItems;
    private final PhotoAdapter.OnItemClickListener listener;
    /**
     * Position of the highlighted page, or -1 when none is selected.
     */
    private int selectedPosition;
    public static final PhotoAdapter.Companion INSTANCE = new PhotoAdapter.Companion(null);

    public PhotoAdapter(List allPhotos, boolean canAddScan, int maxItems, PhotoAdapter.OnItemClickListener listener) {
        super();
        photos = allPhotos;
        this.canAddScan = canAddScan;
        this.maxItems = maxItems;
        this.listener = listener;
        this.selectedPosition = -1;
    }

    @Override
    public int getItemCount() {
        // One extra row for the tail tile: three photos give a count of four, with the tail at
        // position 3.
        return photos.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 3 is the add tile, type 2 the tail when adding scans is off, and type 1 a page.
        return position == photos.size() ? (canAddScan ? 3 : 2) : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((PhotoAdapter.ViewHolder) holder, position);
    }

    public void bindItem(PhotoAdapter.ViewHolder holder, int position) {
        // The tail has no photo behind it, so its holder is bound with a null item.
        PreviewFileDetail item = position == photos.size() ? null : (PreviewFileDetail) photos.get(position);
        holder.bind(item, position);
    }

    @Override
    public PhotoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only type 3 gets an AddViewHolder; types 1 and 2 both use the photo layout, whose bind
        // shows its add-scan views for anything but type 1.
        return viewType == 3 
            ? (PhotoAdapter.ViewHolder) new PhotoAdapter.AddViewHolder(
                AddScanItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false))
            : (PhotoAdapter.ViewHolder) new PhotoAdapter.PhotoViewHolder(
                PhotoItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    /**
     * Cập nhật vị trí được chọn và làm mới item cũ lẫn item mới
     */
    public final void updateSelection(int previousPosition, int newPosition, boolean animate) {
        // Stored before notifying, so the rebound rows already see the new highlight.
        selectedPosition = newPosition;
        
        if (previousPosition != -1) {
            if (animate) {
                // after a delete: the old item is gone from the list
                notifyItemRemoved(previousPosition);
            } else {
                notifyItemChanged(previousPosition);
            }
        }
        
        if (newPosition == -1) {
            // A new position of -1 refreshes row 0 instead of an index that does not exist.
            notifyItemChanged(0);
        } else {
            notifyItemChanged(newPosition);
        }
    }

    public final int getSelectedPosition() {
        return selectedPosition;
    }

    public final void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public final boolean isFull() {
        // The count leaves out the tail tile: with maxItems 10, ten photos make the list full.
        return photos.size() >= maxItems;
    }

    public abstract class ViewHolder extends RecyclerView.ViewHolder {
        public abstract void bind(PreviewFileDetail item, int position);

        public ViewHolder(View view) {
            super(view);
        }
    }

    public final class PhotoViewHolder extends PhotoAdapter.ViewHolder {
        private final PhotoItemBinding binding;

        public PhotoViewHolder(PhotoItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void bind(PreviewFileDetail item, int position) {
            // The page's thumbnail
            if (PhotoAdapter.this.getItemViewType(position) == 1) {
                String imagePath;
                File file;
                // A missing item, file or path falls back to an empty path instead of passing null
                // to loadImage.
                if (item == null || (file = item.getFile()) == null || (imagePath = file.getAbsolutePath()) == null) {
                    imagePath = "";
                }
                // The listener loads the thumbnail and hands the bitmap back through the callback,
                // which sets it on this holder's image view.
                listener.loadImage(imagePath, 
                    (bitmap) -> showBitmap(binding, (Bitmap) bitmap));
                
                // The selected page is highlighted
                if (selectedPosition == position) {
                    binding.itemFrame.setBackground(ContextCompat.getDrawable(binding.getRoot().getContext(), DrawableRes.selectedItemBackground));
                } else {
                    binding.itemFrame.setBackground(null);
                }
                
                // A page hides the add tile's views
                ViewUtils.show(binding.image);
                ViewUtils.hide(binding.imgAddScan);
                ViewUtils.hide(binding.txtAddScan);
                ViewUtils.show(binding.itemPos);
                ViewUtils.show(binding.imgDrag);
                // Labels are 1-based: position 0 shows 1.
                binding.itemPos.setText(String.format("%1$s", Arrays.copyOf(new Object[]{position + 1}, 1)));
            } else {
                // The add tile hides the page's views
                binding.image.setImageBitmap(null);
                ViewUtils.hide(binding.imgDrag);
                binding.itemFrame.setBackground(null);
                ViewUtils.hide(binding.image);
                ViewUtils.show(binding.imgAddScan);
                ViewUtils.show(binding.txtAddScan);
                ViewUtils.hide(binding.itemPos);
            }
            
            // A blurred page is marked
            binding.blurMark.setVisibility(item != null && item.isBlurred() ? View.VISIBLE : View.GONE);
            
            // A click reports the position to the listener
            binding.itemFrame.setOnClickListener((view) -> onRemoveClick(PhotoAdapter.this, PhotoViewHolder.this, view));
        }

        private static Unit showBitmap(PhotoItemBinding binding, Bitmap bitmap) {
            binding.image.setImageBitmap(bitmap);
            // Function1 must return a value, so the callback returns Unit.
            return Unit.INSTANCE;
        }

        private static void onRemoveClick(PhotoAdapter adapter, PhotoViewHolder viewHolder, View view) {
            // getBindingAdapterPosition gives the row's position at click time, which can differ
            // from the position last bound if rows moved since.
            adapter.listener.onItemClick(viewHolder.getBindingAdapterPosition(), false);
        }
    }

    public final class AddViewHolder extends PhotoAdapter.ViewHolder {
        private final AddScanItemBinding binding;

        public AddViewHolder(AddScanItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void bind(PreviewFileDetail item, int position) {
            // When full, the actions are hidden so neither can be clicked; otherwise both buttons
            // report the tail's position, told apart by the secondary flag.
            boolean full = isFull();
            if (full) {
                ConstraintLayout mediaContainer = binding.mediaContainer;
                ViewUtils.hide(mediaContainer);
            } else if (!full) {
                ConstraintLayout mediaContainer = binding.mediaContainer;
                ViewUtils.show(mediaContainer);
                binding.primaryAction.setOnClickListener((view) -> onPrimaryClick(PhotoAdapter.this, AddViewHolder.this, view));
                binding.secondaryAction.setOnClickListener((view) -> onSecondaryClick(PhotoAdapter.this, AddViewHolder.this, view));
            } else {
                throw new NoWhenBranchMatchedException();
            }
        }

        private static void onPrimaryClick(PhotoAdapter adapter, AddViewHolder viewHolder, View view) {
            adapter.listener.onItemClick(viewHolder.getBindingAdapterPosition(), false);
        }

        private static void onSecondaryClick(PhotoAdapter adapter, AddViewHolder viewHolder, View view) {
            // The secondary action is the only click reported with true.
            adapter.listener.onItemClick(viewHolder.getBindingAdapterPosition(), true);
        }
    }

    /**
     * Callback cho click vào item và việc load ảnh thumbnail
     */
    public interface OnItemClickListener {
        /**
         * The position is the adapter position of the clicked row, the tail included.
         */
        void onItemClick(int position, boolean isSecondary);
        /**
         * The callback's argument is cast to Bitmap when a page is bound, so implementations must
         * pass a Bitmap.
         */
        void loadImage(String imagePath, Function1<Object, Unit> bitmapCallback);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The companion has no members; the marker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
