// Stand-in for the image picker library's (com.lcw.library.imagepicker) picker screen: lists the
// device's images (and videos when asked) from the media store through the app's ImageLoader,
// lets the user tick up to the max count (or take a photo) and returns the paths as the
// ArrayList<String> extra "selectItems" with RESULT_OK.
package com.lcw.library.imagepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds its title bar, done button and three-column grid in code, fills mediaPaths and
 * mediaIsVideo in step from the media store, and keeps the ticked paths in selected. With the
 * camera cell on, grid position 0 is the camera and every other position is one past its media
 * index, which the click, long-click and adapter code all subtract. Done returns the selected list
 * even when it is empty. A taken photo returns only its own path and drops earlier ticks, while a
 * cancelled shot leaves the screen open. With singleType, a new tick must be the same kind as the
 * last item added. The ImageLoader must be set before start, since thumbnails and previews call it
 * without a check.
 */
public class ImagePickerActivity extends Activity {
    private static final int REQUEST_CAMERA = 0x10;

    private ImagePicker picker;
    // 媒体库里的文件路径，及是否为视频
    private final List<String> mediaPaths = new ArrayList<>();
    private final List<Boolean> mediaIsVideo = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private boolean selectedVideo;
    private File cameraFile;
    private Button doneButton;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        picker = ImagePicker.getInstance();

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleView = new TextView(this);
        titleView.setText(picker.title);
        titleView.setTextSize(18);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        doneButton = new Button(this);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        bar.addView(doneButton);
        root.addView(bar);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        loadMedia();
        adapter = new MediaAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (picker.showCamera && position == 0) {
                    takePhoto();
                } else {
                    toggle(position - (picker.showCamera ? 1 : 0));
                }
            }
        });
        grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (picker.showCamera && position == 0) {
                    return false;
                }
                preview(mediaPaths.get(position - (picker.showCamera ? 1 : 0)));
                return true;
            }
        });
        updateDoneButton();
    }

    // 查询媒体库，按修改时间倒序
    private void loadMedia() {
        List<String> types = new ArrayList<>();
        if (picker.showImage) {
            types.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE));
        }
        if (picker.showVideo) {
            types.add(String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO));
        }
        if (types.isEmpty()) {
            return;
        }
        StringBuilder selection = new StringBuilder(MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (");
        for (int i = 0; i < types.size(); i++) {
            selection.append(i == 0 ? "?" : ",?");
        }
        selection.append(")");
        Cursor cursor = getContentResolver().query(MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.Files.FileColumns.DATA, MediaStore.Files.FileColumns.MEDIA_TYPE},
                selection.toString(), types.toArray(new String[0]),
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    mediaPaths.add(path);
                    mediaIsVideo.add(cursor.getInt(1) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
                }
            }
        } finally {
            cursor.close();
        }
    }

    private void toggle(int index) {
        String path = mediaPaths.get(index);
        if (selected.remove(path)) {
            adapter.notifyDataSetChanged();
            updateDoneButton();
            return;
        }
        if (picker.singleType && !selected.isEmpty() && selectedVideo != mediaIsVideo.get(index)) {
            Toast.makeText(this, "图片和视频不能同时选择", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selected.size() >= picker.maxCount) {
            Toast.makeText(this, "最多只能选择" + picker.maxCount + "个", Toast.LENGTH_SHORT).show();
            return;
        }
        selected.add(path);
        selectedVideo = mediaIsVideo.get(index);
        adapter.notifyDataSetChanged();
        updateDoneButton();
    }

    private void updateDoneButton() {
        doneButton.setText("确定(" + selected.size() + "/" + picker.maxCount + ")");
    }

    private void preview(String path) {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        dialog.setContentView(imageView);
        picker.imageLoader.loadPreImage(imageView, path);
        dialog.show();
    }

    // 拍照存到应用私有Pictures目录，拍完即作为选择结果
    private void takePhoto() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", cameraFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null) {
            ArrayList<String> result = new ArrayList<>();
            result.add(cameraFile.getPath());
            finishWith(result);
        }
    }

    private void finishWith(ArrayList<String> paths) {
        Intent intent = new Intent();
        intent.putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, paths);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (picker.imageLoader != null) {
            picker.imageLoader.clearMemoryCache();
        }
    }

    private class MediaAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mediaPaths.size() + (picker.showCamera ? 1 : 0);
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = parent.getWidth() / 3;
            if (picker.showCamera && position == 0) {
                TextView camera = new TextView(ImagePickerActivity.this);
                camera.setText("拍照");
                camera.setGravity(Gravity.CENTER);
                camera.setLayoutParams(new AbsListView.LayoutParams(size, size));
                return camera;
            }
            String path = mediaPaths.get(position - (picker.showCamera ? 1 : 0));
            FrameLayout cell = new FrameLayout(ImagePickerActivity.this);
            cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
            ImageView imageView = new ImageView(ImagePickerActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            CheckBox check = new CheckBox(ImagePickerActivity.this);
            check.setClickable(false);
            check.setFocusable(false);
            check.setChecked(selected.contains(path));
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            picker.imageLoader.loadImage(imageView, path);
            return cell;
        }
    }
}
