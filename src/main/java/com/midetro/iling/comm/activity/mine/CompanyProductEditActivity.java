/*
 * Activity form that creates a new company product or edits an existing one, chosen by the
 * "isNewCreate" intent extra. On save, the text fields are checked in a fixed order, packed into a
 * ProductBean JSON string and posted as SAVEPRODUCT. A successful response shows the server text,
 * returns RESULT_OK and closes the screen. A picture is picked from the gallery or the camera,
 * passed through a square crop, shown, and kept as an encoded string for the "imgs" parameter. The
 * category comes back from SortActivity and is stored in TypeId, which is required for saving.
 */
package com.midetro.iling.comm.activity.mine;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midetro.iling.comm.BaseAutoActivity;
import com.midetro.iling.comm.ILCApplication;
import com.midetro.iling.comm.R;
import com.midetro.iling.comm.activity.home3.SortActivity;
import com.midetro.iling.comm.bean.ProductBean;
import com.midetro.iling.comm.bean.ProductDetailBean;
import com.midetro.iling.comm.constant.RequestType;
import com.midetro.iling.comm.util.BitmapAsset;
import com.midetro.iling.comm.util.CommonTools;
import com.midetro.iling.comm.util.FileUtils;
import com.midetro.iling.comm.util.ImageService;
import com.midetro.iling.comm.util.UserPhotoObservable;
import com.midetro.iling.comm.view.RectRoundView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * Holds the form state in fields shared by the click handlers, the activity results and the
 * network callback.
 */
public class CompanyProductEditActivity extends BaseAutoActivity {

    /**
     * Injected fields are null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.layout_topbar_btn_left)
    private Button mBtnBack;
    @ViewInject(R.id.layout_topbar_btn_right)
    private Button mBtnMore;
    @ViewInject(R.id.layout_topbar_textview_title)
    private TextView mTvTitle;
    @ViewInject(R.id.btn_save)
    private Button mBtnSave;

    @ViewInject(R.id.et_name)
    private EditText mEtName;
    /**
     * Both mTvSelect and mTvType point to the txt_select view: initEdit writes the loaded type
     * name through mTvType, and the category result writes through mTvSelect.
     */
    @ViewInject(R.id.txt_select)
    private TextView mTvSelect;
    @ViewInject(R.id.txt_select)
    private TextView mTvType;
    @ViewInject(R.id.et_model)
    private EditText mEtModel;
    @ViewInject(R.id.et_price)
    private EditText mEtPrice;
    @ViewInject(R.id.et_stock)
    private EditText mEtStock;
    @ViewInject(R.id.et_unit)
    private EditText mEtUnit;
    @ViewInject(R.id.et_number)
    private EditText mEtNumber;
    @ViewInject(R.id.et_introduce)
    private EditText mEtIntroduce;
    @ViewInject(R.id.rb_yes)
    private RadioButton mRbYes;
    @ViewInject(R.id.rb_no)
    private RadioButton mRbNo;
    @ViewInject(R.id.rg_select)
    private RadioGroup mRgSelect;

    /**
     * Both mImgThumbnail and mRrvLogo point to one view: the existing logo is loaded through
     * mRrvLogo and a new cropped bitmap is set through mImgThumbnail.
     */
    @ViewInject(R.id.home0_sudd__release_thumbnail)
    private ImageView mImgThumbnail;
    @ViewInject(R.id.txt_slt)
    private TextView mTvSlt;
    @ViewInject(R.id.home0suddrelease_sum_layout)
    private RelativeLayout mRelayout;
    @ViewInject(R.id.home0_sudd__release_thumbnail)
    private RectRoundView mRrvLogo;

    private PopupWindow mPowChangeImg;
    /**
     * These request codes pick the branch in onActivityResult, so each must differ from the
     * others.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;
    private static final int RESULT_REQUEST_CODE = 2;
    /**
     * The camera writes its full photo to this file in the external storage root, and it is read
     * back from there for cropping.
     */
    private static final String IMAGE_FILE_NAME = "personalImage.jpg";
    static final int CATEGORY_REQUEST = 5;
    /**
     * Defaults to true when the launching intent has no "isNewCreate" extra.
     */
    boolean isNewCrete;

    private ProductDetailBean mProductDetail;

    /**
     * "0" matches the rb_yes button and "1" matches rb_no, and the value is sent as statusSale.
     */
    private String saleState = "0";
    private String productId;
    /**
     * It is static and so shared by every instance, which is why onCreate sets it to "" each time
     * the screen opens.
     */
    private static String mImgThString;

    /**
     * An empty string means no category is set, and WebRequest refuses to save in that state.
     */
    private String TypeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company_product_edit);
        ViewUtils.inject(this);
        isNewCrete = getIntent().getBooleanExtra("isNewCreate", true);
        if (!isNewCrete) {
            // Edit mode relies on this extra being present, because initEdit and the save path
            // both read mProductDetail.
            mProductDetail = (ProductDetailBean) getIntent().getSerializableExtra(
                    "ProductBean");
        }
        // Clears any image string left by an earlier instance, so a save only sends a picture
        // cropped on this screen.
        mImgThString = "";
        init();
    }

    private void init() {
        mEtIntroduce.setOnTouchListener(new MyEditOnTouchListener());
        // Keeps saleState in step with the radio group. A check from code in initEdit also runs
        // this and sets the same value.
        mRgSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mRbYes.getId()) {
                    saleState = "0";
                } else {
                    saleState = "1";
                }
            }
        });

        mBtnBack.setVisibility(View.VISIBLE);
        mBtnBack.setText(getResources().getString(R.string.mime_btntop_back));
        if (isNewCrete) {
            mTvTitle.setText(getResources().getString(
                    R.string.title_activity_company_product_create));
            mBtnSave.setText(getResources().getString(R.string.mime_btn_create));
        } else {
            mTvTitle.setText(getResources().getString(
                    R.string.title_activity_company_product_edit));
            mBtnSave.setText(getResources().getString(R.string.mime_btn_save));
            // productId is read only in edit mode, where WebProductRequest uses it.
            productId = getIntent().getStringExtra("id");
            initEdit();
        }
    }

    /**
     * Bound through the xUtils OnClick annotation, so every id handled in the switch must also
     * appear in the annotation.
     */
    @OnClick({R.id.rl_image_select, R.id.btn_save, R.id.txt_select,
            R.id.layout_topbar_btn_left})
    public void OnClick(View v) {
        switch (v.getId()) {
        case R.id.layout_topbar_btn_left:
            finish();
            break;
        case R.id.txt_select:
            Intent categoryIntent = new Intent(this, SortActivity.class);
            startActivityForResult(categoryIntent, CATEGORY_REQUEST);
            break;
        case R.id.btn_save:
            WebRequest();
            break;
        case R.id.rl_image_select:
            showPopThImg();
            break;
        default:
            break;
        }
    }

    /**
     * The parent is asked not to intercept touches, so the multi-line introduction field can
     * scroll inside a scrolling layout. Returning false lets the EditText handle the event as
     * usual.
     */
    private class MyEditOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        }
    }

    /**
     * The response comes back in requestCallBack as PRODUCTDETAIL, which parses it and refills the
     * form.
     */
    private void WebProductRequest() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
        params.addBodyParameter("id", productId);
        sendRequest(params, RequestType.PRODUCTDETAIL);
    }

    /**
     * Fields are checked in the order shown and the first empty one stops the save with its toast,
     * so only one message appears at a time. Emptiness is tested after trimming, so a name of "
     * " counts as empty and shows the name prompt.
     */
    private void WebRequest() {
        if (mEtName.getText().toString().trim().equals("")) {
            showToast("请填写产品名称");
        } else if (TypeId.equals("")) {
            showToast("请选择分类");
        } else if (mEtNumber.getText().toString().trim().equals("")) {
            showToast("请填写产品编号");
        } else if (mEtPrice.getText().toString().trim().equals("")) {
            showToast("请填写标准单价");
        } else if (mEtUnit.getText().toString().trim().equals("")) {
            showToast("请填写单位");
        } else if (mEtModel.getText().toString().trim().equals("")) {
            showToast("请填写规格型号");
        } else if (mEtStock.getText().toString().trim().equals("")) {
            showToast("请填写库存");
        } else if (mEtIntroduce.getText().toString().trim().equals("")) {
            showToast("请填写产品说明");
        } else {
            ProductBean mProduct = new ProductBean();
            mProduct.setName(mEtName.getText().toString().trim());
            mProduct.setTypeId(TypeId);
            mProduct.setNumber(mEtNumber.getText().toString().trim());
            mProduct.setPrice(mEtPrice.getText().toString().trim());
            mProduct.setUnit(mEtUnit.getText().toString().trim());
            mProduct.setStatusSale(saleState);
            mProduct.setModel(mEtModel.getText().toString().trim());
            mProduct.setAmout(mEtStock.getText().toString().trim());
            // Brief is always sent empty, since the form has no field for it.
            mProduct.setBrief("");
            mProduct.setDescript(mEtIntroduce.getText().toString().trim());

            // A new product takes the logged-in user's corp id, and an edit keeps the corp id of
            // the loaded product.
            if (isNewCrete) {
                mProduct.setCorpId(ILCApplication.sApp.getUserInfo().getCorpId());
            } else {
                mProduct.setCorpId(mProductDetail.getCorpId());
            }
            String info = mGson.toJson(mProduct, ProductBean.class);

            RequestParams params = new RequestParams();
            params.addBodyParameter("userid", ILCApplication.sApp.getUserInfo().getId());
            if (isNewCrete) {
                // The id is sent as an empty string for a new product and as the loaded product's
                // id for an edit.
                params.addBodyParameter("id", "");
            } else {
                params.addBodyParameter("id", mProductDetail.getId());
            }
            params.addBodyParameter("info", info);
            // The value stays "" unless a crop result arrived on this screen.
            params.addBodyParameter("imgs", mImgThString);
            sendRequest(params, RequestType.SAVEPRODUCT);
        }
    }

    @Override
    public void requestCallBack(String dataJson, RequestType type) {
        switch (type) {
        case SAVEPRODUCT:
            // The raw response text is shown as the toast, and RESULT_OK tells the caller that a
            // save went through.
            showToast(dataJson);
            setResult(RESULT_OK);
            finish();
            break;
        case PRODUCTDETAIL:
            // If parsing fails, a data_error toast is shown and the form keeps its current
            // contents.
            try {
                mProductDetail = mGson.fromJson(dataJson, ProductDetailBean.class);
                initEdit();
            } catch (Exception e) {
                showToast(getResources().getString(R.string.data_error));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Fills every field from mProductDetail, so it must not be null. Concatenating the price with
     * "" turns it into text whatever type the getter returns.
     */
    private void initEdit() {
        BitmapAsset.displayImg(this, mRrvLogo, mProductDetail.getLogo(),
                R.drawable.img_thumbnail_default);
        mEtName.setText(mProductDetail.getName());
        mTvType.setText(mProductDetail.getType());
        TypeId = mProductDetail.getTypeId();
        mEtNumber.setText(mProductDetail.getNumber());
        mEtPrice.setText(mProductDetail.getPrice() + "");
        mEtUnit.setText(mProductDetail.getUnit());
        mEtModel.setText(mProductDetail.getModel());
        mEtStock.setText(mProductDetail.getAmout());
        mEtIntroduce.setText(mProductDetail.getDescript());

        // A status of "0" checks the yes button, and any other value checks no, the same mapping
        // the radio listener uses.
        if (mProductDetail.getStatus_sale().equals("0")) {
            saleState = "0";
            mRbYes.setChecked(true);
            mRbNo.setChecked(false);
        } else {
            saleState = "1";
            mRbYes.setChecked(false);
            mRbNo.setChecked(true);
        }
    }

    @Override
    public void requestFailed(String error, RequestType type) {

    }

    /**
     * A fresh content view is inflated on each call, while the popup itself is built and
     * configured only the first time. It is shown along the bottom edge of mRelayout.
     */
    private void showPopThImg() {
        View view = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.layout_pop_camera, null);
        RelativeLayout relativeLayout = (RelativeLayout) view
                .findViewById(R.id.relative_dialog);
        Button firstButton = (Button) view.findViewById(R.id.addpic_bot_btn1);
        Button secButton = (Button) view.findViewById(R.id.addpic_bot_btn2);
        Button thirdButton = (Button) view.findViewById(R.id.addpic_bot_btn3);
        if (mPowChangeImg == null) {
            mPowChangeImg = new PopupWindow(this);
            // An empty background drawable is set so that touches outside the popup can dismiss
            // it.
            mPowChangeImg.setBackgroundDrawable(new BitmapDrawable());
            mPowChangeImg.setTouchable(true);
            mPowChangeImg.setOutsideTouchable(true);
            mPowChangeImg.setContentView(view);
            mPowChangeImg.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            mPowChangeImg.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPowChangeImg.setAnimationStyle(R.style.MyDialog);
        }
        mPowChangeImg.showAtLocation(mRelayout, Gravity.BOTTOM, 0, 0);
        mPowChangeImg.update();

        firstButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFromGallery = new Intent();
                intentFromGallery.setType("image/*"); // 设置文件类型
                intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(intentFromGallery, IMAGE_REQUEST_CODE);
                overridePendingTransition(R.anim.enter_righttoleft,
                        R.anim.exit_righttoleft);
                mPowChangeImg.dismiss();
            }
        });

        secButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentFromCapture = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The output file is passed to the camera only when a storage card exists. Without
                // it, the camera intent goes out with no output location.
                if (CommonTools.hasSdcard()) {
                    intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT,
                            getImageUri());
                }
                startActivityForResult(intentFromCapture, CAMERA_REQUEST_CODE);
                overridePendingTransition(R.anim.enter_righttoleft,
                        R.anim.exit_righttoleft);
                mPowChangeImg.dismiss();
            }
        });

        thirdButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPowChangeImg.dismiss();
            }
        });
        relativeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mPowChangeImg.dismiss();
            }
        });
    }

    /**
     * The same fixed file serves both as the camera output and as the source for the crop.
     */
    private Uri getImageUri() {
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
                IMAGE_FILE_NAME));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored for every request code, and super is still called
        // afterwards.
        if (resultCode != RESULT_CANCELED) {
            switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                // The gallery returns a content Uri in data, which is handed on to the crop step.
                reSizePhoto(data.getData());
                break;
            case CAMERA_REQUEST_CODE:
                // The camera photo is read back from the fixed file, so the storage card check
                // repeats the one made when the capture started.
                if (CommonTools.hasSdcard()) {
                    reSizePhoto(getImageUri());
                } else {
                    Toast.makeText(this, "未找到存储卡！", Toast.LENGTH_LONG).show();
                }
                break;
            case RESULT_REQUEST_CODE:
                // Only a crop result that carries data is turned into a bitmap.
                if (data != null) {
                    getImageToView(data);
                }
                break;
            case CATEGORY_REQUEST:
                // SortActivity returns the category name for display and its id for TypeId, which
                // clears the "请选择分类" check.
                String sortName = data.getStringExtra("sortName");
                String sortId = data.getStringExtra("sortId");
                TypeId = sortId;
                mTvSelect.setText(sortName);
                break;
            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @SuppressLint("NewApi")
    public void reSizePhoto(Uri uri) {
        // From API 19 a picker may return a document Uri, which is turned into a file path and
        // then back into a Uri before cropping.
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(this, uri)) {
            String path = ImageService.getPath(this, uri);
            uri = FileUtils.pathToUri(path);
        }
        // Asks for a 1:1 crop scaled to 300 by 300 pixels. Because return-data is true, the bitmap
        // comes back in the result extras under "data" as RESULT_REQUEST_CODE.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1); // 横向比例
        intent.putExtra("aspectY", 1); // 纵向比例
        intent.putExtra("outputX", 300); // 输出图片大小
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, RESULT_REQUEST_CODE);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.exit_righttoleft);
    }

    /**
     * Shows the cropped bitmap, encodes it into mImgThString for the next save, notifies
     * UserPhotoObservable listeners and hides the txt_slt prompt. If there are no extras, nothing
     * changes.
     */
    private void getImageToView(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            Bitmap photo = extras.getParcelable("data");
            mImgThumbnail.setImageBitmap(photo);
            mImgThString = CommonTools.bitMapToString(photo);
            UserPhotoObservable.getInstance().notifyPhotoChanged(photo);
            mTvSlt.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty, so the activity adds no action bar setup of its own.
     */
    @Override
    public void configActionBar() {

    }

}
