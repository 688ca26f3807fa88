/*
 * Shows a form for adding or editing a category: a name in three languages plus an optional image
 * from the gallery or the camera. onCreateView reads the arguments bundle first, and initView then
 * fills the form and title from it. Picking an image goes from the image click to a chooser, then
 * to toPicture or toCamera, then to onActivityResult, which stores the decoded picture in mFile
 * and previews it. On OK the fields and mFile go to Apis.saveCategoryHttp. On success the same
 * JSON object, completed with the server id, image path and list position, goes to the
 * OnDeptCallBack.
 */
package com.quabenia.rmanager.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.giusy.component.IndicatorView;
import com.giusy.component.MToast;
import com.quabenia.rmanager.R;
import com.quabenia.rmanager.bean.CategoryInfo;
import com.quabenia.rmanager.impl.IJsonArrayCallBack;
import com.quabenia.rmanager.utils.Apis;
import com.quabenia.rmanager.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCategroyDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Index 2 (the camera permission) is the only entry checked, and only before the camera
     * opens; the gallery opens without any.
     */
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.CAMERA"};

    /**
     * Set in initView rather than at attach time; onClick and onActivityResult both rely on it, so
     * they only work once the view has been created.
     */
    private Context mContext;
    /**
     * Must be set through setOnBack before a save succeeds, because the success path calls it
     * directly.
     */
    private OnDeptCallBack onBack;
    private EditText et_name, et_nameCn, et_nameEn;
    private TextView lbl_title;
    /**
     * Points at the camera's output file; assigned only when a camera result arrives.
     */
    private File tempFile = null;
    private ImageView btn_image;

    /**
     * A non-null category means edit mode. type and id are copied into the request, and position
     * is echoed back so the caller can update the matching entry.
     */
    private CategoryInfo category;
    private String type, id;
    private IndicatorView indicatorView;
    private int position;

    public NewCategroyDialog() {
    }

    public void setOnBack(OnDeptCallBack onBack){
        this.onBack = onBack;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after super so that any dismiss or cancel listener already on the dialog is
        // removed; a failure here is only logged.
        if (getDialog() != null) {
            try {
                getDialog().setOnDismissListener(null);
                getDialog().setOnCancelListener(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (getDialog() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // The dialog window is sized to wrap its content.
            getDialog().getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.dialog_fragment_setting_category, container, false);
        indicatorView = new IndicatorView(getContext());
        Bundle bundle = getArguments();
        if(null != bundle){
            // Keys are "category" (Serializable), "type", "id" and "position"; getInt gives 0 when
            // "position" is absent. With no bundle at all, category stays null and the form opens
            // in add mode.
            category = (CategoryInfo) bundle.getSerializable("category");
            type = bundle.getString("type");
            id = bundle.getString("id");
            position = bundle.getInt("position");
        }
        // Must run after the arguments are read, since the title and the prefilled values depend
        // on category.
        initView(mView);
        return mView;
    }

    protected void initView(View view){

        this.mContext = getContext();
        btn_image = (ImageView)view.findViewById(R.id.btn_image);
        btn_image.setOnClickListener(this);
        lbl_title = (TextView)view.findViewById(R.id.lbl_title);
        et_name = (EditText)view.findViewById(R.id.et_name);
        et_nameCn = (EditText)view.findViewById(R.id.et_nameCn);
        et_nameEn = (EditText)view.findViewById(R.id.et_nameEn);
        if(null != category){
            et_name.setText(category.getName());
            et_nameCn.setText(category.getNameCn());
            et_nameEn.setText(category.getNameEn());
            lbl_title.setText(mContext.getResources().getString(R.string.editCategory));
            // The current image is loaded from category.getImage(), with ic_photo shown while
            // loading or on failure. mFile stays null here, so a save sends no new image unless
            // one is picked.
            Glide.with(mContext).load(category.getImage()).apply(new RequestOptions()
                    .placeholder(R.drawable.ic_photo)             //添加加载中占位图
                    .error(R.drawable.ic_photo)                  //添加加载失败占位图
                    .fitCenter()
                    .dontAnimate()).into(btn_image);
        }else{
            lbl_title.setText(mContext.getResources().getString(R.string.insertCategory));
        }

        TextView ok = view.findViewById(R.id.ok);
        TextView cancel = view.findViewById(R.id.cancel);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Neither the back key nor a touch outside closes this dialog; only cancel or a completed
        // save does.
        Dialog dialog = new Dialog(getActivity(), R.style.mydialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        return dialog;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_image:
                final String[] items;
                // The gallery is always item 0 and the camera is item 1 only when Utils.hasCamera
                // is true, so which == 1 can only occur on a device with a camera.
                if (Utils.hasCamera(mContext)) {
                    items = new String[]{mContext.getResources().getString(R.string.photo), mContext.getResources().getString(R.string.camera)};
                } else {
                    items = new String[]{mContext.getResources().getString(R.string.photo)};
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 1) {
                            int permissionCheck = verifyPermissions(getActivity(), PERMISSIONS_STORAGE[2]);
                            // verifyPermissions returns 0 when the camera permission is not
                            // granted. All three permissions are then requested with code 3
                            // through the host activity, and this branch does not open the camera,
                            // so the user picks the camera item again after granting.
                            if (permissionCheck == 0) {
                                System.out.println("提示是否要授权");
                                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS_STORAGE, 3);
                            } else {
                                toCamera();
                            }

                        } else if (which == 0) {
                            // The gallery needs no permission: the picked Uri comes with its own
                            // read grant, and the copy is written to the app's temp folder.
                            toPicture();
                        }
                    }
                });
                // The chooser is kept in alertDialog1; picking an item starts the intent and the
                // result returns to onActivityResult.
                alertDialog1 = builder.create();
                alertDialog1.show();

                break;
            case R.id.cancel:
                dismiss();
                break;
            //提交
            case R.id.ok:
                String name = et_name.getText().toString();
                String nameCn = et_nameCn.getText().toString();
                String nameEn = et_nameEn.getText().toString();
                // Only the main name is required. An empty Chinese or English name copies it, so
                // "Drinks" with both left blank is sent as "Drinks" three times.
                if(name.isEmpty()){
                    MToast.makeText(mContext, mContext.getResources().getString(R.string.enterName));
                    return;
                }
                if(nameCn.isEmpty()) nameCn = name;
                if(nameEn.isEmpty()) nameEn = name;


                // org.json drops a key whose value is null, so in add mode with no "id" argument
                // the request carries no FL_id.
                JSONObject object = new JSONObject();
                try {
                    object.put("Type", type);
                    object.put("FL_id", id);
                    object.put("FL_Name", name);
                    object.put("FL_NameCn", nameCn);
                    object.put("FL_NameEn", nameEn);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The indicator is started before the request, and each callback stops it.
                indicatorView.start();
                // mFile is null when no image was picked, otherwise it is the file saved from the
                // latest gallery or camera result.
                Apis.saveCategoryHttp(mContext, object, mFile, new IJsonArrayCallBack() {
                    @Override
                    public void onSuccess(JSONArray json) {
                        indicatorView.stop();
                        if(json.length()>0){
                            try {
                                // Only the first element is read. Its "id" replaces FL_id, so the
                                // caller receives the server id for a new category as well.
                                JSONObject jsonObject=json.getJSONObject(0);
                                object.put("FL_id", jsonObject.getString("id"));

                                System.out.println("mFile:" + mFile);
                                // When editing without a new image, the existing path is kept. On
                                // add (or with no arguments, no category), the returned ImagePath
                                // is always used.
                                if(mFile==null && null != category){
                                    object.put("FL_Image", category.getImage());
                                }else{
                                    object.put("FL_Image", jsonObject.getString("ImagePath"));
                                }
                                object.put("position", position);
                                onBack.onCallBack(object);

                            } catch (JSONException e ) {
                                e.printStackTrace();
                            }
                        }
                        // Runs after any success reply, even when the array is empty or a
                        // JSONException occurred; in those cases onBack is never called.
                        dismiss();
                    }

                    @Override
                    public void onFail() {
                        // On failure only the indicator stops. The dialog stays open with the
                        // entered values, so OK can be pressed again.
                        indicatorView.stop();

                    }
                });

                break;
            default:
                break;
        }
    }

    /**
     * Receives the request object after the success path has set FL_id, FL_Image and position on
     * it.
     */
    public interface OnDeptCallBack {
        void onCallBack(JSONObject object);
    }



    private AlertDialog alertDialog1;

    /**
     * Written by toCamera and read back in the 101 result to find the photo, so both must happen
     * on the same instance.
     */
    private String fileName = "";
    /**
     * Replaced by each successful gallery or camera result, so the last image picked is the one
     * uploaded.
     */
    private File mFile;
    /**
     * 相册
     */
    private void toPicture() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        // Request code 100 is matched by the gallery case in onActivityResult.
        startActivityForResult(intent, 100);
    }

    /**
     * 相机
     */
    private void toCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the camera writes its photo to this file at the external storage root
        // instead of returning it. The name is kept in fileName so the 101 result can open the
        // same file.
        fileName = Utils.genRandomNum(5)+".jpg";
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName)));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        // Request code 101 is matched by the camera case in onActivityResult.
        startActivityForResult(intent, 101);
    }

    /**
     * 检查摄像或相册权限，已授权返回1，否则返回0
     */
    public int verifyPermissions(Activity activity, String permission) {
        // Returns 1 when granted and 0 otherwise, mapped from ActivityCompat.checkSelfPermission.
        int permissionCheck = ActivityCompat.checkSelfPermission(activity, permission);
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            System.out.println("没有同意权限");
            return 0;
        } else {
            System.out.println("已经同意权限");
            return 1;
        }
    }

    /**
     * 相册或相机返回结果
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not examined. Each case decides from what it can read: a missing Intent
        // for the gallery, or an unreadable file for the camera.
        switch (requestCode) {
            case 100://相册
                System.out.println("相册");
                // A null Intent, as when the picker is left without a choice, leaves mFile and the
                // preview unchanged.
                if (data != null) {
                    Uri uri = data.getData();
                    Bitmap bit = null;
                    try {
                        // The picked image is decoded in full and saved through
                        // Utils.saveMyBitmap; that file is what a later save uploads, while the
                        // preview is drawn from the in-memory bitmap.
                        bit = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
                        mFile = Utils.saveMyBitmap(bit);
                        Glide.with(mContext).load(bit).apply(new RequestOptions()
                                .placeholder(R.drawable.ic_photo)             //添加加载中占位图
                                .error(R.drawable.ic_photo)                  //添加加载失败占位图
                                .fitCenter()
                                .dontAnimate()).into(btn_image);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                break;
            case 101://相机
                System.out.println("相机");
                // The photo is read from the path that toCamera chose, since the camera returns no
                // data of its own here.
                tempFile = new File(Environment.getExternalStorageDirectory(), fileName);
                Uri uri = Uri.fromFile(tempFile);
                Bitmap bitmap = null;
                try {
                    bitmap = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(uri));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                System.out.println("uri02:" + bitmap);
                if (bitmap != null) {
                    mFile = Utils.saveMyBitmap(bitmap);
                    Glide.with(mContext).load(bitmap).apply(new RequestOptions()
                            .placeholder(R.drawable.ic_photo)             //添加加载中占位图
                            .error(R.drawable.ic_photo)                  //添加加载失败占位图
                            .fitCenter()
                            .dontAnimate()).into(btn_image);
                }
                break;
            case 0:
                break;
            default:
                break;
        }
    }


    public File uriTurnFile(Uri uri) {
        // Wraps the Uri's path in a File; this only names a real file for file-scheme Uris.
        File file = new File(uri.getPath());
        return file;
    }


}
