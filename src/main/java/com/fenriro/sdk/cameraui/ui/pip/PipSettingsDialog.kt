/*
 * Bottom sheet that lists picture-in-picture layout choices and the actions available for the
 * currently checked layout. It uses the CameraViewModel shared with its host through Koin, so taps
 * on either list go to that view model. Each emission of pipLayoutSettingsData then rebuilds both
 * lists, which keeps the action list in step with the chosen layout.
 */
package com.fenriro.sdk.cameraui.ui.pip

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.ui.CameraViewModel
import com.fenriro.sdk.core.ui.ext.nonNull
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class PipSettingsDialog : BottomSheetDialogFragment() {

    private val cameraViewModel by sharedViewModel<CameraViewModel>()
    /**
     * The adapters are built before any view exists, but their lambdas only read cameraViewModel
     * when an item is tapped, so the lazy view model lookup happens once the fragment is attached.
     */
    private val layoutAdapter = PipLayoutAdapter { cameraViewModel.selectPipSettings(it) }
    private val actionAdapter = PipActionAdapter { cameraViewModel.handlePipAction(it) }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pip_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        observeData()
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.pipSettingActionsRecyclerView).adapter =
            actionAdapter
        // Animations are turned off, so resubmitting lists on every emission redraws items in
        // place.
        requireView().findViewById<RecyclerView>(R.id.pipSettingActionsRecyclerView).itemAnimator =
            null

        requireView().findViewById<RecyclerView>(R.id.pipSettingLayoutRecyclerView).adapter =
            layoutAdapter
        requireView().findViewById<RecyclerView>(R.id.pipSettingLayoutRecyclerView).itemAnimator =
            null
    }

    private fun observeData() {
        cameraViewModel.pipLayoutSettingsData.nonNull().observe(viewLifecycleOwner) {
            // Only the first checked layout counts. If none is checked, the action list is
            // emptied; for example, with [A unchecked, B checked] the actions of B are shown.
            val selectedLayout = it.firstOrNull { item -> item.checked }
            val actions = selectedLayout?.data?.getAvailableActions()?.toList() ?: emptyList()
            actionAdapter.submitList(actions)
            // toList() hands the adapter a new list instance, because a ListAdapter ignores a
            // resubmitted identical instance.
            layoutAdapter.submitList(it.toList())
        }
    }

    companion object {

        const val TAG: String = "PipSettingsDialog"

        fun newInstance() = PipSettingsDialog()
    }
}
