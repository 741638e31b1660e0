/*
 * Top bar of the full-screen media preview. It shows the current file's name and an options button
 * that opens a dropdown to delete or export that one file. onCreateView reads PreviewFiles from
 * the arguments, and the menu and delete handling rely on it. When a delete event arrives on the
 * bus, the fragment closes the preview if only one file is left. Otherwise it removes the current
 * item and posts a new preview state that points at a neighbouring file.
 */
package com.vellenor.storage.mediapreview.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.event.storage.OnDeleteFileEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.fragment.BaseActionBarFragment;
import com.vellenor.storage.R;
import com.vellenor.storage.common.tool.DeleteStorageTool;
import com.vellenor.storage.common.tool.ExportStorageTool;
import com.vellenor.storage.mediapreview.PreviewFiles;
import com.shehabic.droppy.DroppyClickCallbackInterface;
import com.shehabic.droppy.DroppyMenuPopup;
import com.shehabic.droppy.animations.DroppyFadeInAnimation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class MediaPreviewActionBarFragment extends BaseActionBarFragment
{
  /**
   * Compared in the dropdown click callback, where any id other than delete is treated as export.
   */
  private static final int deleteId = R.id.delete_media_file;
  private static final int exportId = R.id.export_media_file;
  private static final String LOG_TAG = MediaPreviewActionBarFragment.class.getCanonicalName();
  private PreviewFiles previewFiles;
  /**
   * Set only while the dropdown is open and cleared by its dismiss callback, which tells the back
   * handler whether a menu needs closing.
   */
  private DroppyMenuPopup droppyMenu;
  protected ImageButton buttonOptions;

  public static MediaPreviewActionBarFragment newInstance(Context context, Bundle arguments) {
    return (MediaPreviewActionBarFragment) instantiate(
        context, MediaPreviewActionBarFragment.class.getCanonicalName(), arguments);
  }

  private void showDropDownMenu() {
    FragmentActivity context = getActivity();

    // A new popup is built on every options click. Anchor-click triggering is off because the
    // button's own click listener opens the menu.
    droppyMenu = new DroppyMenuPopup.Builder(context, buttonOptions)
        .fromMenu(R.menu.menu_image_preview_options)
        .triggerOnAnchorClick(false)
        .setOnClick(new DroppyClickCallbackInterface() {
          @Override
          public void call(View v, int id) {
            // Acts on the file under the preview cursor at click time. It is wrapped in a
            // one-element list because both tools take a list.
            BaseStorageFile file = previewFiles.getCurrentFile();
            final List<BaseStorageFile> files = new ArrayList<BaseStorageFile>();
            files.add(file);
            if(id == deleteId) {
              new DeleteStorageTool(getActivity(), true).execute(files);
            }
            else {
              new ExportStorageTool(getActivity()).execute(files);
            }
          }
        })
        .setOnDismissCallback(new DroppyMenuPopup.OnDismissCallback() {
          @Override
          public void call() {
            droppyMenu = null;
          }
        })
        .setPopupAnimation(new DroppyFadeInAnimation())
        .build();

    droppyMenu.show();
  }

  @Override
  public void bindView(View view)
  {
    super.bindView(view);
    buttonOptions = (ImageButton) view.findViewById(R.id.button_options);
  }

  @Override
  public void buttonBackClick()
  {
    super.buttonBackClick();
  }

  @Override
  public boolean handleOnBackPressed() {
    // Closes an open dropdown first, then still lets the base class handle back.
    if(droppyMenu != null) {
      droppyMenu.dismiss(false);
    }
    return super.handleOnBackPressed();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    View view = inflater.inflate(R.layout.fragment_action_bar_file_preview, container, false);
    bindView(view);
    buttonOptions.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showDropDownMenu();
          }
        }
    );
    // The arguments must carry PreviewFiles under BUNDLE_KEY, because the title and the delete
    // handler read from it.
    previewFiles = (PreviewFiles) getArguments().getSerializable(PreviewFiles.BUNDLE_KEY);
    initTextActionBarTitle(previewFiles.getCurrentFile().getPreviewName());
    buttonOptions.setVisibility(View.VISIBLE);
    return view;
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    unbindView();
  }

  @Override
  public void onEvent(BaseEvent baseEvent)
  {
    super.onEvent(baseEvent);
  }

  @Subscribe
  public void onEvent(OnDeleteFileEvent event)
  {
    // With only one file left, the preview closes instead of being rebuilt.
    if(previewFiles.getFiles().size() == 1){
      getActivity().onBackPressed();
    } else {
      PhantomUIState previewState = PhantomUIState.MEDIA_PREVIEW;
      Bundle bundle = new Bundle();
      // Removing the deleted entry from the shared list makes the same index point at the next
      // file. If the removed file was last, the index now equals the size and steps back one.
      // Example: 3 files at position 2 leave 2 files, so position 1 is used.
      previewFiles.getFiles().remove(previewFiles.getPosition());
      if(previewFiles.getFiles().size() == previewFiles.getPosition()){
        bundle.putSerializable(PreviewFiles.BUNDLE_KEY, new PreviewFiles(previewFiles.getFiles(), previewFiles.getPosition() - 1));
      } else {
        bundle.putSerializable(PreviewFiles.BUNDLE_KEY, new PreviewFiles(previewFiles.getFiles(), previewFiles.getPosition()));
      }
      // The new state carries a fresh PreviewFiles, so the preview is shown again on the chosen
      // file.
      Bus.post(new ChangeMainUIScreenStateEvent(previewState, bundle));
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
  }


  @Override
  public void unbindView()
  {
    super.unbindView();
    // Drops the button reference once the base view is unbound.
    buttonOptions = null;
  }
}
