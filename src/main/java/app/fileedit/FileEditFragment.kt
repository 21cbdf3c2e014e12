/*
 * Hosts a scanned-page editor: a vertical list of page thumbnails beside a child container that
 * shows the selected page in either PictureEditFragment (edit-mode intents) or EnhanceFragment.
 * The activity intent, reached through withIntent, decides the mode, and ScannedFilesViewModel
 * holds the shared state (fileList, selectedIndex, selectedFile) that the list, the drag helper
 * and the child fragment all read. onCreateView inflates the binding first, then builds the list
 * and starts collecting the edit-result flow; a Result state refreshes the adapter and shows the
 * child. Page switches, gallery picks and captures pass through runWhenNotEditing and then ask a
 * PictureEditFragment child to settle unsaved changes before acting. The adapter stays null when
 * the intent is not editable, so every use of it is null-safe.
 */
package app.fileedit

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.fileedit.HiltFragment
import app.binding.RecyclerBinding
import app.editor.PictureEditFragment
import app.enhance.EnhanceFragment
import app.scanner.image.FileType.OriginalScanFile
import app.scanner.image.FileType.OrientedFile
import app.scanner.image.addBackPressCallback
import app.scanner.image.canAddPage
import app.scanner.image.closeEditor
import app.scanner.image.folderName
import app.scanner.image.getEditedFile
import app.scanner.image.hide
import app.scanner.image.isEditMode
import app.scanner.image.ScanIntents
import app.scanner.image.isLocked
import app.scanner.image.isMultiPage
import app.scanner.image.isPortraitOrientation
import app.scanner.image.openEditor
import app.scanner.image.picturesPath
import app.scanner.image.runWhenNotEditing
import app.scanner.image.show
import app.scanner.image.finishEditing
import app.scanner.image.showPreviewFragment
import app.scanner.image.showToast
import app.scanner.image.startPosition
import app.scanner.image.withIntent
import app.state.CropState
import java.io.File
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// 定义文件编辑界面的 Fragment
class FileEditFragment : HiltFragment(), EditListener {
    // 绑定视图的实例
    private lateinit var binding: RecyclerBinding

    // 照片适配器
    private var adapter: PhotoAdapter? = null

    // 触摸帮助类
    private val touchHelper =
        ItemTouchHelper(object : ItemTouchHelper.Callback() {
            // 获取移动标志
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // The first argument to makeMovementFlags is the drag direction set and the second
                // the swipe set, so rows drag up or down and never swipe. The row at index
                // fileList.size is the trailing slot the click handler sends to the gallery, so it
                // cannot be dragged; editEnabled turns dragging off while a delete is being
                // applied.
                val positionDragFrom = if (editEnabled &&
                    viewHolder.bindingAdapterPosition != viewModel.fileList.size
                ) {
                    ItemTouchHelper.UP or ItemTouchHelper.DOWN
                } else {
                    0
                }
                val dragFlags = 0
                return makeMovementFlags(positionDragFrom, dragFlags)
            }

            // 处理项目移动
            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean {
                // Neither end may be the trailing slot at index list.size; such a move is refused
                // and returns false.
                val positionFrom = viewHolder.bindingAdapterPosition
                val positionTo = target.bindingAdapterPosition
                val list = viewModel.fileList

                return if (positionFrom != list.size && positionTo != list.size) {
                    viewModel.swapItems(positionFrom, positionTo)
                    // Keeps the selection on the same page: with page 2 selected, dragging 2 to 3
                    // moves the selection to 3, while dragging 1 onto 2 moves it to 1.
                    if (adapter != null && positionFrom == adapter?.selectedPosition) {
                        adapter?.selectedPosition = positionTo
                        viewModel.selectedIndex = positionTo
                    } else if (adapter != null && positionTo == adapter?.selectedPosition) {
                        adapter?.selectedPosition = positionFrom
                        viewModel.selectedIndex = positionFrom
                    }
                    adapter?.notifyItemMoved(positionFrom, positionTo)

                    true
                } else {
                    false
                }
            }

            // 不处理滑动
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            }

            // 清除视图
            override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                super.clearView(recyclerView, viewHolder)
                // Once the drag ends, all rows are rebound so thumbnails and selection state match
                // the reordered list.
                adapter?.notifyDataSetChanged()
            }
        })

    // 当前子 Fragment
    private var currentChildFragment: Fragment? = null

    // 文件列表 ViewModel
    private val viewModel: ScannedFilesViewModel by viewModels()

    // 是否启用编辑功能
    private var editEnabled = true

    // 返回按钮回调
    private var backPressedCallback: OnBackPressedCallback? = null

    // 处理编辑相关的 Intent
    private fun handleEditorIntent(intent: Intent) {
        // With nothing selected there is nothing to preview or confirm, so the editor closes at
        // once.
        if (viewModel.selectedFile == null) {
            // 当前没有选中预览或编辑的文件
            activity?.closeEditor()
            return
        }
        // In edit mode, closing waits for PictureEditFragment to report through handleConfirmResult.
        if (intent.isEditMode()) {
            // 交给编辑工具确认后关闭
            attachChildCallback()
        } else {
            // Non-edit mode shows a preview of the oriented version of the selected file before
            // anything closes.
            val filePath =
                viewModel.selectedFile!!.file.getEditedFile(OrientedFile.INSTANCE).absolutePath
            // 显示图片预览界面
            showPreviewFragment(filePath)
        }
    }

    // 为子 Fragment 设置关闭回调
    private fun attachChildCallback() {
        // Falls back to the fragment manager because after recreation the field is null while the
        // restored child still exists under the tag.
        currentChildFragment =
            currentChildFragment ?: childFragmentManager.findFragmentByTag(CURRENT_CHILD_FRAGMENT_TAG)
        when (currentChildFragment) {
            is PictureEditFragment -> {
                (currentChildFragment as PictureEditFragment).tryCancel(::handleConfirmResult)
            }
            else -> {
                // 没有编辑工具，直接关闭编辑界面
                activity?.closeEditor()
            }
        }
    }

    // 处理确认结果
    private fun handleConfirmResult(proceed: Boolean) {
        // A false answer leaves the editor open, so the user stays on the unsaved change.
        if (proceed) {
            activity?.closeEditor()
        }
    }

    // 转发 Intent 到子 Fragment
    private fun forwardToChildFragment(intent: Intent) {
        (currentChildFragment as PictureEditFragment).requestClose {
            // The child decides whether it may close; only then is the intent turned into scanned
            // files.
            handleActionResult(it, intent)
        }
    }

    // 处理操作结果
    private fun handleActionResult(proceed: Boolean, intent: Intent) {
        // On success the ViewModel builds a result intent and the editor closes with it; otherwise
        // closeEditor runs without loading anything.
        if (proceed) {
            viewModel.loadScannedFilesFromIntent(intent) {
                launchActivity(it)
            }
        } else {
            closeEditor()
        }
    }

    // 带着结果 Intent 关闭编辑界面
    private fun launchActivity(intent: Intent?) {
        activity?.closeEditor(intent)
    }

    /**
     * Used on state restore, where the ViewModel may no longer hold a selected file.
     */
    private fun ensureFileExists() {
        if (viewModel.selectedFile == null) {
            closeEditor()
        }
    }

    private fun loadEditorPages() {
        withIntent {
            setupRecyclerView(this)
        }
    }

    // 设置 RecyclerView
    private fun setupRecyclerView(intent: Intent) {
        // The page list appears only when the intent is not locked and is multi-page or allows
        // adding pages; otherwise it is hidden and the child fills the width.
        if (intent.isEditable()) {
            binding.recyclerView.layoutManager = LinearLayoutManager(context)
            binding.recyclerView.setHasFixedSize(true)

            // 根据设备方向设置 guideline 百分比
            binding.guideline.setGuidelinePercent(
                if (context.isPortraitOrientation()) 0.7f else 0.8f
            )

            // In landscape the blur card starts at the guideline, so it sits beside the page list.
            if (!context.isPortraitOrientation()) {
                val params = binding.header.root.layoutParams as ConstraintLayout.LayoutParams
                params.startToStart = binding.guideline.id
            }

            val list = viewModel.fileList

            // The adapter shares the ViewModel's list, so swaps and deletes done there show up
            // after the notify calls.
            adapter = PhotoAdapter(list, intent.canAddPage(), ScanIntents.getMaxPages(intent), object :
                PhotoAdapter.OnItemClickListener {
                override fun onItemClick(position: Int, isFull: Boolean) {
                    // Three cases: the trailing slot (index list.size) opens the gallery, tapping
                    // the selected page rechecks the blur card, and any other page is selected
                    // after unsaved changes are settled.
                    when (position) {
                        list.size -> runWhenNotEditing { navigateToGallery(intent, isFull) }
                        viewModel.selectedIndex -> {
                            checkBlurCard()
                        }
                        else -> {
                            runWhenNotEditing { selectPageOrNavigate(position) }
                        }
                    }
                }

                override fun loadImage(filePath: String, callback: (Any?) -> Unit) {
                    viewModel.loadBitmap(filePath, callback)
                }
            })

            binding.recyclerView.adapter = adapter

            // 将 ItemTouchHelper 附加到 RecyclerView 上
            touchHelper.attachToRecyclerView(binding.recyclerView)
        } else {
            // 不显示页面列表，guideline 设为 100%
            binding.guideline.setGuidelinePercent(1f)
            binding.recyclerView.hide()
        }
    }

    // 导航到图库
    private fun navigateToGallery(intent: Intent, isFull: Boolean) {
        // The pick_from_gallery extra is written onto the shared intent that withIntent returns
        // before openEditor runs.
        checkChangesThenRun {
            intent.putExtra("pick_from_gallery", isFull)
            openEditor()
        }
    }

    // 导航到选择页面
    private fun selectPageOrNavigate(position: Int) {
        checkChangesThenRun {
            selectPage(position)
        }
    }

    // 选择页面
    private fun selectPage(position: Int) {
        // The blur card is hidden first; showChildFragment recreates the child for the newly
        // selected page.
        binding.header.root.hide()
        adapter?.updateSelection(viewModel.selectedIndex, position, false)
        viewModel.selectedIndex = position
        showChildFragment()
    }

    // 收集编辑结果
    private suspend fun collectEditResult(
        intent: Intent,
        position: Int,
        dir: String,
        f: String?
    ) {
        // Loading ends any edit in progress, Result refreshes the list and shows the child for the
        // selected page, and Empty and Done both close the editor.
        viewModel.createShareFlow(intent, position, dir, f).collect { state ->
            when (state) {
                is CropState.Loading -> finishEditing()
                is CropState.Result -> {
                    refreshAdapter()
                    showChildFragment()
                }
                is CropState.Empty -> activity?.closeEditor()
                is CropState.Done -> closeEditor()
                else -> Unit
            }
        }
    }

    // 开始保存任务
    private fun startSaveJob(savedInstanceState: Bundle?) {
        // 获取当前文件路径
        val filePath = arguments?.getString("FILE_PATH")
        // FILE_PATH is null when the fragment was created without arguments or with a null path,
        // and f then stays null.
        var f: File? = null
        if(filePath != null) {
            f = File(filePath)
        }

        withIntent {
            launchSaveJob(savedInstanceState, f, this)
        }
    }

    private fun launchSaveJob(savedInstanceState: Bundle?, f: File?, intent: Intent) {
        lifecycleScope.launch {
            // A fresh start runs the full edit flow into the pictures folder named by the intent;
            // after recreation the ViewModel already holds the pages, so only the UI is rebuilt.
            if (savedInstanceState == null) {
                val newPath = picturesPath(requireContext(), intent.folderName())
                collectEditResult(intent, intent.startPosition(), newPath, f?.absolutePath)
            } else {
                // 状态恢复时只刷新界面
                ensureFileExists()
                refreshAdapter()
                checkBlurCard()
            }
        }
    }

    // 设置确认按钮文本
    private fun setConfirmButtonText(intent: Intent) {
        // Only edit mode relabels the primary button; other modes keep the layout's text.
        if (intent.isEditMode()) {
            binding.primaryButton.text = getString(R.string.save)
        }
    }

    // 处理关闭按钮点击事件
    private fun onCloseClicked(v: View) {
        runWhenNotEditing {
            // The primary button runs the same logic as the system back key.
            performBackPress()
        }
    }

    // 触发返回键处理
    private fun performBackPress() {
        backPressedCallback?.handleOnBackPressed()
    }

    // 处理裁剪按钮点击事件
    private fun onCropClicked(v: View) {
        runWhenNotEditing {
            confirmEditAndCrop()
        }
    }

    // 确认编辑并裁剪
    private fun confirmEditAndCrop() {
        withIntent {
            onCropCurrentFile(this)
        }
    }

    // 裁剪当前文件
    private fun onCropCurrentFile(intent: Intent) {
        // The cache is cleared before the editor opens on the original scan file, with the GIF
        // flag taken from the intent.
        viewModel.clearCache()
        val imagePath = viewModel.selectedFile
            ?.file
            ?.getEditedFile(OriginalScanFile.INSTANCE, ScanIntents.isGif(intent))
            ?.absolutePath
        openEditor(imagePath, true)
    }

    // 隐藏卡片视图
    private fun onCardToggleClicked(v: View) {
        // Only hides the card; the selected file's blur state is left as is.
        binding.header.root.hide()
    }

    // 处理返回按钮按下事件
    private fun handleBackPressed(callback: OnBackPressedCallback) {
        // The callback argument is unused; the decision comes from handleEditorIntent.
        confirmEditAndClose()
    }

    // 确认编辑并关闭
    private fun confirmEditAndClose() {
        runWhenNotEditing {
            withIntent {
                handleEditorIntent(this)
            }
        }
    }

    // 处理拍照按钮点击事件
    private fun onCaptureClicked(v: View) {
        requestCapture()
    }

    // 请求拍照
    private fun requestCapture() {
        runWhenNotEditing {
            confirmCaptureAndCapture()
        }
    }

    // 执行拍照操作
    private fun confirmCaptureAndCapture() {
        // Edits in progress are ended before the capture path decides between the child and a
        // direct load.
        finishEditing()
        withIntent {
            routeToEditTools(this)
        }
    }

    // 路由到编辑工具
    private fun routeToEditTools(intent: Intent) {
        // A PictureEditFragment child must agree to close first; with any other child the scanned
        // files load straight away.
        currentChildFragment =
            currentChildFragment ?: childFragmentManager.findFragmentByTag(CURRENT_CHILD_FRAGMENT_TAG)
        when (currentChildFragment) {
            is PictureEditFragment -> {
                forwardToChildFragment(intent)
            }
            else -> {
                viewModel.loadScannedFilesFromIntent(intent) {
                    launchActivityForResult(it)
                }
            }
        }
    }

    // 带着结果 Intent 关闭编辑界面
    private fun launchActivityForResult(intent: Intent?) {
        activity?.closeEditor(intent)
    }

    // 移除子 Fragment
    private fun removeChildFragment() {
        // The lookup is by tag rather than the cached field, so it also finds a child restored by
        // the fragment manager.
        val existingFragment =
            childFragmentManager.findFragmentByTag(CURRENT_CHILD_FRAGMENT_TAG)
        existingFragment?.let {
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(it)
            transaction.commit()
        }
    }

    // 先让编辑工具处理未保存的修改，再执行操作
    private fun checkChangesThenRun(action: () -> Unit) {
        // The active edit is ended first. With a PictureEditFragment child, closeEditor runs
        // whatever the child answers, but the action runs only when it answers true.
        finishEditing()
        currentChildFragment =
            currentChildFragment ?: childFragmentManager.findFragmentByTag(CURRENT_CHILD_FRAGMENT_TAG)
        when (currentChildFragment) {
            is PictureEditFragment -> {
                (currentChildFragment as PictureEditFragment).requestClose { proceed ->
                    closeEditor()
                    if (proceed) action()
                }
            }
            else -> {
                closeEditor()
                action()
            }
        }
    }

    // 根据 Intent 更新模糊提示卡片
    private fun checkBlurCard() {
        withIntent {
            updateCardVisibility(this)
        }
    }

    // 更新卡片视图
    private fun updateCardVisibility(intent: Intent) {
        val cardView = binding.header.root

        when {
            // The card shows only for multi-page intents whose selected file is marked blurred,
            // and the debounced callback hides it again later.
            intent.isMultiPage() && viewModel.selectedFile?.isBlurred == true -> {
                cardView.show()
                viewModel.debounce {
                    binding.header.root.hide()
                }
            }
            else -> {
                cardView.hide()
            }
        }
    }

    // 显示删除确认对话框
    private fun showDeleteDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.delete_confirm)
            .setPositiveButton(R.string.ok) { _, _ ->
                withIntent {
                    onDeletePage(this)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    // 处理删除页面事件
    private fun onDeletePage(intent: Intent) {
        // In edit mode the save also keeps page order; the callback gets the previous and new
        // selected positions.
        val isOrder = intent.isEditMode()
        val dir =
            picturesPath(requireContext(), intent.folderName())

        viewModel.saveFilterToFolder(isOrder, dir) { prePosition, position ->
            launchApplyJob(intent, prePosition, position)
        }
    }

    // 启动应用任务
    private fun launchApplyJob(intent: Intent, prePosition: Int, position: Int) {
        lifecycleScope.launch {
            checkBlurCard()
            showChildFragment()
            // Dragging is blocked while the selection and row range are updated, and re-enabled
            // after the 100 ms delay and the notify call.
            editEnabled = false
            // 更新适配器中的选定位置
            adapter?.updateSelection(prePosition, position, true)
            // Both buttons go disabled once the last page is deleted.
            binding.actionButton.isEnabled = viewModel.fileList.isNotEmpty()
            binding.primaryButton.isEnabled = viewModel.fileList.isNotEmpty()
            delay(100)

            // 通知适配器范围变化
            adapter?.notifyItemRangeChanged(
                position,
                viewModel.fileList.size - position + when {
                    // Count example: 5 files, position 2, adapter not full gives 5 - 2 + 2 = 5
                    // rows rebound from index 2; when full it is 3.
                    adapter?.isFull()  == true -> 0
                    else -> 2
                }
            )
            editEnabled = true
            // A locked intent closes the editor after the delete is applied.
            if (intent.isLocked()) {
                // 删除页面结束，关闭界面
                activity?.closeEditor()
            }
        }
    }

    // 检查是否是可编辑模式
    private fun Intent.isEditable(): Boolean {
        // Example: a locked multi-page intent is not editable, and an unlocked single-page intent
        // is editable only when it can add pages.
        return !isLocked() && (isMultiPage() || canAddPage())
    }

    // 刷新适配器
    private fun refreshAdapter() {
        // Null when the list was never set up for a non-editable intent, so there is nothing to
        // refresh.
        val adapter =
            this.adapter ?: return // 如果 adapter 为 null，则直接返回

        binding.recyclerView.adapter = adapter
        binding.recyclerView.setHasFixedSize(true)
        // 更新适配器中的选定位置
        adapter.updateSelection(-1, viewModel.selectedIndex, false)
        // Scrolls to the row after the selection, e.g. selected 3 brings row 4 into view.
        binding.recyclerView.scrollToPosition(
            viewModel.selectedIndex + 1
        )

        binding.actionButton.isEnabled = viewModel.fileList.isNotEmpty()
        binding.primaryButton.isEnabled = viewModel.fileList.isNotEmpty()

        // 更新适配器中的选定位置
        adapter.updateSelection(
            -1,
            viewModel.selectedIndex,
            false
        )
        binding.recyclerView.scrollToPosition(
            viewModel.selectedIndex + 1
        )
    }

    // 显示当前页对应的子 Fragment
    private fun showChildFragment() {
        withIntent {
            requestEditorFragment(this)
        }
    }

    // 请求编辑器 Fragment
    private fun requestEditorFragment(intent: Intent) {
        // With nothing selected the old child is removed so it does not show a stale page.
        val selectedFile = viewModel.selectedFile ?: run {
            // 如果没有选定的文件，则移除子 fragment
            removeChildFragment()
            return
        }

        val newChildFragment = when {
            intent.isEditMode() -> {
                // 编辑模式，创建 PictureEditFragment
                PictureEditFragment.newInstance(selectedFile.file.absolutePath)
            }
            else -> {
                // 否则，创建 EnhanceFragment
                EnhanceFragment.create(selectedFile)
            }
        }

        // 替换为新的子 fragment
        currentChildFragment = newChildFragment
        val transaction = childFragmentManager.beginTransaction()
        // The tag lets later lookups find this child after recreation.
        transaction.replace(R.id.child_fragment_container, currentChildFragment!!, CURRENT_CHILD_FRAGMENT_TAG)
        transaction.commit()
    }

    // 处理编辑信息
    override fun onEdit(fileEditedInfo: EditOp) {
        // Blur also refreshes the card and the selected thumbnail, while rotation and enhance mode
        // only update the file object.
        when (fileEditedInfo) {
            // 显示删除对话框
            is EditOp.Delete -> {
                showDeleteDialog()
            }
            // 更新选定文件的模糊状态
            is EditOp.Blur -> {
                viewModel.selectedFile?.isBlurred = fileEditedInfo.blur
                checkBlurCard()
                adapter?.updateSelection(-1, viewModel.selectedIndex, false)
            }
            // 更新选定文件的旋转角度
            is EditOp.Rotation -> {
                viewModel.selectedFile?.rotationAngle = fileEditedInfo.rotate
            }
            // 更新选定文件的增强模式
            is EditOp.EnhanceMode -> {
                viewModel.selectedFile?.enhanceMode = fileEditedInfo.enhanceMode
            }
        }
    }

    // 恢复时刷新文件列表
    override fun onResume() {
        // Runs before super.onResume; a toast tells the user when the ViewModel reports the
        // folder's files changed.
        withIntent {
            refreshFileList(this)
        }
        super.onResume()
    }

    private fun refreshFileList(intent: Intent) {
        viewModel.dropFolderIfUnused(picturesPath(requireContext(), intent.folderName())) {
            activity?.showToast(R.string.files_changed)
        }
    }

    // 处理配置更改
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A pending intent skips recreation so the configuration change does not interrupt it.
        if (!viewModel.isIntentPending) {
            // 重新创建 Activity，以便处理方向的更改
            requireActivity().recreate()
        }
    }

    // 负责创建 Fragment 的视图
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = RecyclerBinding.inflate(inflater, container, false)

        // Without a context the bare layout is returned and no listeners or jobs are set up.
        context ?: return binding.root

        withIntent {
            setConfirmButtonText(this)
        }

        // 设置 primary 按钮的点击监听器
        binding.primaryButton.setOnClickListener(::onCloseClicked)
        // 设置卡片中裁剪按钮的点击监听器
        binding.header.button.setOnClickListener(::onCropClicked)

        // 设置卡片中关闭按钮的点击监听器
        binding.header.rightImage.setOnClickListener(::onCardToggleClicked)

        // 添加返回键回调
        backPressedCallback = addBackPressCallback(::handleBackPressed)

        // 设置 action 按钮的点击监听器
        binding.actionButton.setOnClickListener(::onCaptureClicked)

        // 设置页面列表
        loadEditorPages()

        // 加载编辑结果
        startSaveJob(savedInstanceState)

        // The EnhanceFragment built here is not kept or attached; the child shown comes from
        // requestEditorFragment.
        val selectedFile = viewModel.selectedFile
        if(selectedFile != null) {
            EnhanceFragment.create(selectedFile)
        }

        return binding.root
    }

    /**
     * Throws ClassCastException if the component is not an Injector.
     */
    override fun inject(component: Any) = (component as Injector).inject(this)

    companion object {
        private const val CURRENT_CHILD_FRAGMENT_TAG = "CURRENT_CHILD_FRAGMENT_TAG"

        // 用于构建 FileEditFragment 实例的静态方法
        fun newInstance(filePath: String?): FileEditFragment {
            // The path is stored even when null, and startSaveJob then works without a starting
            // file.
            val fragment = FileEditFragment()
            val args = Bundle()
            args.putString("FILE_PATH", filePath)
            fragment.arguments = args
            return fragment
        }
    }
}
