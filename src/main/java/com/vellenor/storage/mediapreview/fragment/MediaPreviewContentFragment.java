/*
 * Shows one previewed file full screen. Photos are loaded through the storage operation manager
 * into a zoomable image. Videos first show a cached or newly loaded thumbnail, and a playable file
 * is loaded only when the thumbnail is tapped. Loaded photos and video paths are kept in the
 * PreviewFiles caches, keyed by file name. Swipes move the PreviewFiles cursor and post a new
 * media-preview state whose arguments hold that same object. On pause, playback, zoom support and
 * the played file are released and pending operations are cancelled.
 */
package com.vellenor.storage.mediapreview.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.vellenor.bl.storage.operation.IOperationCallback;
import com.vellenor.bl.storage.operation.OperationType;
import com.vellenor.bl.storage.operation.StorageOperationManager;
import com.vellenor.common.entitys.Anim;
import com.vellenor.common.entitys.storage.BaseStorageFile;
import com.vellenor.common.entitys.storage.MainDirectory;
import com.vellenor.common.entitys.storage.StorageType;
import com.vellenor.common.event.common.BaseEvent;
import com.vellenor.common.event.ui.ChangeMainUIScreenStateEvent;
import com.vellenor.common.helper.Bus;
import com.vellenor.common.helper.ToastHelper;
import com.vellenor.common.helper.file.StorageHelper;
import com.vellenor.common.ui.PhantomUIState;
import com.vellenor.common.ui.fragment.BaseFragment;
import com.vellenor.storage.R;
import com.vellenor.storage.common.cache.CacheManager;
import com.vellenor.storage.communication.Communicator;
import com.vellenor.storage.mediapreview.PreviewFiles;
import com.vellenor.storage.mediapreview.view.FullScreenPlayVideoLayout;
import com.vellenor.storage.mediapreview.view.TouchableFrameLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class MediaPreviewContentFragment extends BaseFragment {
    private static final String LOG_TAG = MediaPreviewContentFragment.class.getCanonicalName();
    /**
     * List and cursor read from the arguments. The swipe handlers move its position.
     */
    private PreviewFiles files;
    /**
     * Local file given to the video player. onPause deletes it and sets it back to null.
     */
    private File fileForPlay;
    /**
     * Pinch-zoom helper for the photo. It is created on the first display and released in onPause.
     */
    private PhotoViewAttacher attacher;
    protected ImageView imageFilePreview;
    protected FrameLayout layoutImage;
    protected FrameLayout layoutVideo;
    protected FullScreenPlayVideoLayout videoLayout;
    private ImageView videoThumb;
    private FrameLayout videoThumbLayout;
    protected CircularProgressView progressView;
    protected FrameLayout progressLayout;
    /**
     * Read by the thumbnail click handler. The tap and swipe callbacks set it depending on whether
     * the cursor sits at either end of the list.
     */
    private boolean isSwiped = false;

    private void bindView(View view) {
        imageFilePreview = (ImageView) view.findViewById(R.id.image_file_preview);
        layoutImage = (FrameLayout) view.findViewById(R.id.layout_image);
        layoutVideo = (FrameLayout) view.findViewById(R.id.layout_video);
        videoThumbLayout = (FrameLayout) view.findViewById(R.id.layout_video_thumb);
        videoThumb = (ImageView) view.findViewById(R.id.video_thumb);
        videoLayout = (FullScreenPlayVideoLayout) view.findViewById(R.id.layout_video_play);
        progressView = (CircularProgressView) view.findViewById(R.id.progress_view);
        progressLayout = (FrameLayout) view.findViewById(R.id.layout_progress_view);
    }

    private void decryptPhoto(final BaseStorageFile storageFile) {
        Communicator.logStorageScreen(getContext(), "show_photo");
        // A cache hit skips both the load and the progress spinner. The lookup uses the current
        // file's name and the store uses the passed file's name, which match because loadContent
        // passes the current file.
        if (files.getPhotoCache().containsKey(files.getCurrentFile().getFile().getName())) {
            displayPhoto(files.getPhotoCache().get(files.getCurrentFile().getFile().getName()));
        } else {
            final List<BaseStorageFile> items = new ArrayList<>();
            items.add(storageFile);
            showProgressView();
            // Runs asynchronously. The callback expects a list of drawables under LOAD_IMAGE and
            // uses only its first entry. A null result changes nothing on screen.
            StorageOperationManager.execute(
                    getActivity(),
                    OperationType.LOAD_IMAGE,
                    items,
                    new IOperationCallback() {
                        @Override
                        public void onOperationFinished(Map<OperationType, Object> result) {
                            if (result != null) {
                                List<Drawable> drawables = (List<Drawable>) result.get(OperationType.LOAD_IMAGE);
                                Drawable drawable = drawables.get(0);
                                files.getPhotoCache().put(storageFile.getFile().getName(), drawable);
                                displayPhoto(drawable);
                            }
                        }

                        @Override
                        public void onOperationUpdated(Map<OperationType, Object> result) {

                        }
                    }
            );
        }
    }

    private void decryptVideo(final BaseStorageFile storageFile) {
        Communicator.logStorageScreen(getContext(), "show_photo");
        // A cached path means the video was already loaded for this PreviewFiles object, so it
        // plays at once without a space check.
        if (files.getVideoCache().containsKey(files.getCurrentFile().getFile().getName())) {
            fileForPlay = new File(files.getVideoCache().get(files.getCurrentFile().getFile().getName()));
            playVideo(storageFile.getPreviewName());
        } else {
            File file = new File(storageFile.getFile().getAbsolutePath());
            long len = file.length();
            FragmentActivity context = getActivity();
            // Loading needs free space in the app storage directory at least as large as the
            // source file's length.
            if (StorageHelper.isEnoughSpace(MainDirectory.getOrCreateDirectory(context, MainDirectory.PHANTOM_STORAGE), len)) {
                final List<BaseStorageFile> items = new ArrayList<>();
                items.add(storageFile);
                StorageOperationManager.execute(
                        getActivity(),
                        OperationType.LOAD_VIDEO,
                        items,
                        new IOperationCallback() {
                            @Override
                            public void onOperationFinished(Map<OperationType, Object> result) {
                                if (result != null) {
                                    // The LOAD_VIDEO result is the playable file. The thumbnail is
                                    // hidden first, and playback starts only if that file exists.
                                    fileForPlay = (File) result.get(OperationType.LOAD_VIDEO);
                                    videoThumbLayout.setVisibility(View.GONE);
                                    if (fileForPlay.exists()) {
                                        playVideo(storageFile.getPreviewName());
                                    }
                                }

                            }

                            @Override
                            public void onOperationUpdated(Map<OperationType, Object> result) {

                            }
                        }
                );
            } else {
                ToastHelper.showToast(context, R.string.text_dialog_not_enough_memory_space_for_decrypt_video);
                // Back navigation is posted to this thread's looper instead of running at once, so
                // it happens after the current click handling has finished.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed();
                    }
                });
            }
        }
    }

    private void displayPhoto(Drawable drawable) {
        // The view may already be unbound when a load finishes after onDestroyView. The progress
        // view is hidden anyway, under its own null check.
        if (imageFilePreview != null) {
            imageFilePreview.setImageDrawable(drawable);
            // Made once per display cycle and only refreshed after that, since onPause sets it
            // back to null.
            if (attacher == null)
                attacher = new PhotoViewAttacher(imageFilePreview);
            attacher.update();
        }
        hideProgressView();
    }

    private void hideProgressView() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void loadContent(final BaseStorageFile file) {
        // The file's storage type picks the layout. Types other than photos and videos hide both
        // the image and the thumbnail layouts.
        StorageType type = file.getFileType();
        if (type == StorageType.PHOTOS) {
            layoutImage.setVisibility(View.VISIBLE);
            decryptPhoto(file);
        } else {
            layoutImage.setVisibility(View.GONE);
        }
        // configure ui per fragment type
        if (type == StorageType.VIDEOS) {
            videoThumbLayout.setVisibility(View.VISIBLE);
            // The thumbnail is looked up by type name, parent directory path and file path. Only
            // on a miss is LOAD_THUMB run, and its first drawable is shown if it is not null.
            CacheManager cacheManager = new CacheManager(getActivity());
            Drawable thumb = cacheManager.getThumbFromCache(
                    StorageType.VIDEOS.name(),
                    file.getFile().getParentFile().getAbsolutePath(),
                    file.getFile().getAbsolutePath()
            );
            if (thumb != null) {
                videoThumb.setImageDrawable(thumb);
            } else {
                final List<BaseStorageFile> storageFiles = new ArrayList<>();
                storageFiles.add(file);
                StorageOperationManager.execute(
                        getContext(),
                        OperationType.LOAD_THUMB,
                        storageFiles,
                        new IOperationCallback() {
                            @Override
                            public void onOperationFinished(Map<OperationType, Object> result) {
                                if (result != null) {
                                    Drawable thumbDrawable = ((List<Drawable>) result.get(OperationType.LOAD_THUMB)).get(0);
                                    if (thumbDrawable != null) {
                                        videoThumb.setImageDrawable(thumbDrawable);
                                    }
                                }
                            }

                            @Override
                            public void onOperationUpdated(Map<OperationType, Object> result) {

                            }
                        }
                );
            }
        } else {
            videoThumbLayout.setVisibility(View.GONE);
        }
    }

    public static MediaPreviewContentFragment newInstance(Context context, Bundle arguments) {
        return (MediaPreviewContentFragment) instantiate(
                context, MediaPreviewContentFragment.class.getCanonicalName(), arguments);
    }

    private void playVideo(final String name) {
        // Resetting the player before setting the new path drops any earlier clip. Exceptions from
        // the player are only printed.
        if (videoLayout != null) {
            if (fileForPlay != null) {
                String path = fileForPlay.getAbsolutePath();
                try {
                    videoLayout.reset();
                    videoLayout.setVideoPath(path, name);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                fileForPlay.delete();
            }

        }
    }

    private void showProgressView() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    private void unbindView() {
        // Clears view references after the view is destroyed. Some async callbacks test these
        // fields for null before touching the layout.
        imageFilePreview = null;
        layoutImage = null;
        layoutVideo = null;
        videoLayout = null;
        videoThumb = null;
        videoThumbLayout = null;
        progressView = null;
        progressLayout = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media_preview_content, container, false);
        bindView(view);
        // Without PreviewFiles in the arguments, the view is returned with no listeners and no
        // content.
        files = (PreviewFiles) getArguments().getSerializable(PreviewFiles.BUNDLE_KEY);
        if (files != null) {
            // The swipe handlers reuse this bundle. It holds the same PreviewFiles object whose
            // position they have just moved, plus the animation direction under the MEDIA_PREVIEW
            // name.
            final Bundle arguments = new Bundle();
            arguments.putSerializable(PreviewFiles.BUNDLE_KEY, files);
            ((TouchableFrameLayout) view).setOnSwipeListener(new TouchableFrameLayout.OnSwipeListener() {
                @Override
                public void onClick() {
                    // A touch that is not a swipe sets isSwiped to true only at the first or last
                    // position. Example with 5 files: positions 0 and 4 give true, and 1 to 3 give
                    // false.
                    if (files.getPosition() != 0 && files.getPosition() != files.getFiles().size() - 1) {
                        isSwiped = false;
                    } else {
                        isSwiped = true;
                    }
                }

                @Override
                public void onSwipeLeft() {
                    // Moves to the next file, and nothing is posted at the last one. After the
                    // move, isSwiped is true for middle positions and false at either end, the
                    // opposite of onClick.
                    if (files.increasePosition()) {
                        if (files.getPosition() != 0 && files.getPosition() != files.getFiles().size() - 1) {
                            isSwiped = true;
                        } else {
                            isSwiped = false;
                        }
                        arguments.putInt(PhantomUIState.MEDIA_PREVIEW.name(),
                                Anim.RIGHT_TO_LEFT.ordinal());
                        // Posting the state change shows the preview again on the new current
                        // file, animated right to left.
                        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.MEDIA_PREVIEW, arguments));
                    }
                }

                @Override
                public void onSwipeRight() {
                    // Mirrors onSwipeLeft one file back, animated left to right. Nothing happens
                    // at position 0.
                    if (files.decreasePosition()) {
                        if (files.getPosition() != 0 && files.getPosition() != files.getFiles().size() - 1) {
                            isSwiped = true;
                        } else {
                            isSwiped = false;
                        }
                        arguments.putInt(PhantomUIState.MEDIA_PREVIEW.name(),
                                Anim.LEFT_TO_RIGHT.ordinal());
                        Bus.post(new ChangeMainUIScreenStateEvent(PhantomUIState.MEDIA_PREVIEW, arguments));
                    }
                }
            });
            // The player gets the activity before any video can play, and then the current file's
            // photo or thumbnail is loaded.
            videoLayout.setActivity(getActivity());
            loadContent(files.getCurrentFile());


            videoThumbLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The video loads if the thumbnail is tapped at a middle position while
                    // isSwiped is false, or at an end position while it is true. Example with 5
                    // files: after a plain tap at position 2 the flag is false, so the thumbnail
                    // tap plays the video. At position 0 a plain tap sets it true, so the video
                    // also plays.
                    if (files.getPosition() != 0 && files.getPosition() != files.getFiles().size() - 1) {
                        if (!isSwiped) {
                            layoutVideo.setVisibility(View.VISIBLE);
                            decryptVideo(files.getCurrentFile());
                        }
                    } else {
                        if (isSwiped) {
                            layoutVideo.setVisibility(View.VISIBLE);
                            decryptVideo(files.getCurrentFile());
                        }
                    }
                }
            });
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbindView();
    }

    @Override
    public void onEvent(BaseEvent baseEvent) {
        super.onEvent(baseEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback, releases zoom support, deletes the played file and asks the manager to
        // cancel pending storage operations. Nothing started here keeps running, and the played
        // copy does not stay on disk once the screen is left.
        if (videoLayout != null) {
            videoLayout.reset();
        }
        if (attacher != null) {
            attacher.cleanup();
            attacher = null;
        }
        if (fileForPlay != null) {
            fileForPlay.delete();
            fileForPlay = null;
        }
        StorageOperationManager.cancel(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
