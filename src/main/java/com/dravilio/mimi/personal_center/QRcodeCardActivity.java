/*
 * Shows the signed-in user's QR business card and lets the user save it to the device or share it
 * as an image. onCreate reads a PersonalInfo from the launching intent under DATA_KEY, and
 * initView fills in the avatar, city and nickname from it. Once the image view has been laid out,
 * initView also encodes "MD" plus the stored user id into a QR bitmap. The title-bar icon opens a
 * dialog whose buttons reuse the same click listener, and both save and share draw the card layout
 * qRcodeLl with its children into a bitmap. Saving goes through saveMyBitmap, while sharing hands
 * the bitmap to ShareActivity through its static field.
 */
package com.dravilio.mimi.personal_center;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.dravilio.fastdevelop.afinal.annotation.view.ViewInject;
import com.dravilio.fastdevelop.utils.FDBitmapUtil;
import com.dravilio.fastdevelop.utils.FDDebug;
import com.dravilio.fastdevelop.utils.FDFileUtil;
import com.dravilio.mimi.base.BaseActivity;
import com.dravilio.mimi.bean.json.PersonalInfo;
import com.dravilio.mimi.map.ShareActivity;
import com.dravilio.mimi.personal_center.dailog.GetHeadDialgon;
import com.dravilio.mimi.util.ParamsUtil;
import com.dravilio.mimi.util.PublicTitleUtil;
import com.dravilio.mimi.util.SaveUserUtil;
import com.dravilio.mimi.util.SetImageUtil;
import com.t20000.lvji.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class QRcodeCardActivity extends BaseActivity
{

    /**
     * Intent extra key for the PersonalInfo parcelable, which callers must supply because initView
     * reads from info2 without a null check.
     */
    public static final String DATA_KEY = "data_key";
    @ViewInject(id = R.id.user_head_iv)
    private ImageView userHeadIv;
    @ViewInject(id = R.id.area_tv)
    private TextView areaTv;
    @ViewInject(id = R.id.user_name_tv)
    private TextView userNameTv;
    @ViewInject(id = R.id.qrcode_ll)
    private LinearLayout qRcodeLl;
    @ViewInject(id = R.id.qrcode_iv)
    private ImageView qRcodeIv;
    PersonalInfo info2;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_card);
        // This must run before initView, which reads the avatar, city and nickname from info2.
        info2 = getIntent().getParcelableExtra(DATA_KEY);
        initView();
    }

    private void initView()
    {
        getPublicTitleUtil().setTitle(this, PublicTitleUtil.TitleType.detail);
        getPublicTitleUtil().setTitleText(getString(R.string.QR_code_card));
        getPublicTitleUtil().setTitleBgColor(getResources().getColor(R.color.transparent));
        // The right title image is the entry point to the more-actions dialog, which
        // mOnClickListener handles.
        ImageView rightIv = getPublicTitleUtil().setTitleImage(R.id.detail_right1_iv, R.drawable.more_btn_bg);
        rightIv.setOnClickListener(mOnClickListener);
        ParamsUtil.getInstance(getContext()).setViewSize(rightIv, 90, 40);
        ParamsUtil.getInstance(getContext()).setViewSize1080P(qRcodeLl, 694, 752);
        //头像
        SetImageUtil.setViewImage(userHeadIv,
                info2.getUser_head(), getContext());

        areaTv.setText(info2.getCity_name());
        userNameTv.setText(info2.getNick_name());
        //二维码
        qRcodeIv.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                //需要设置ImageView的宽高
                    try {
                        // The work is posted 200 ms later so that layout has given qRcodeIv its
                        // size, which is then passed into Create2DCode. The payload is the literal
                        // "MD" followed by the stored user id, so user id 42 encodes "MD42".
                        String id = "MD" + SaveUserUtil.sharedpreferencesUtil.getUserId();
                        qRcodeIv.setImageDrawable(FDBitmapUtil.bitmap2drawable(Create2DCode(id, qRcodeIv.getWidth(), qRcodeIv.getHeight())));
                    } catch (Exception e) {
                        // Any failure is only logged, and the image view stays empty.
                        e.printStackTrace();
                    }
            }
        }, 200);
    }

    @Override
    protected void onBack()
    {
        super.onBack();
        finish();
    }

    /**
     * A new dialog is created on each tap of the title icon. The save, share and cancel cases can
     * only be reached after that tap, because their buttons live inside this dialog.
     */
    private GetHeadDialgon moreDialog;
    /**
     * One listener serves both the title icon and the dialog's buttons, and it dispatches on the
     * view id.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.detail_right1_iv:
                    // A fresh dialog is built on every tap, and its three buttons are wired to
                    // this same listener so the cases below handle them.
                    moreDialog = new GetHeadDialgon(getContext(), R.style.registerAccountDailog);
                    moreDialog.setContentID(R.layout.dialog_qrcode_card_more);
                    moreDialog.show();
                    moreDialog.findViewById(R.id.dialog_share)
                            .setOnClickListener(this);
                    moreDialog.findViewById(R.id.dialog_save)
                            .setOnClickListener(this);
                    moreDialog.findViewById(R.id.dialog_cancel)
                            .setOnClickListener(this);
                    break;
                case R.id.dialog_save: //保存到本机
                    // Draws the card layout at its current on-screen size into an ARGB_8888
                    // bitmap, so the saved image matches what is displayed.
                    Bitmap mBitmap = Bitmap.createBitmap(qRcodeLl.getWidth(), qRcodeLl.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    Canvas cvs = new Canvas(mBitmap);
                    qRcodeLl.draw(cvs);
                    // Written as qrcode.png in the photo directory, replacing any earlier save.
                    saveMyBitmap(mBitmap, "qrcode");
                    moreDialog.dismiss();
                    break;
                case R.id.dialog_share: //分享
                    mBitmap = Bitmap.createBitmap(qRcodeLl.getWidth(), qRcodeLl.getHeight(),
                            Bitmap.Config.ARGB_8888);
                    cvs = new Canvas(mBitmap);
                    qRcodeLl.draw(cvs);
                    FDDebug.d("mBitmap"+mBitmap);
                    // The bitmap reaches ShareActivity through its static field rather than
                    // through the intent.
                    ShareActivity.mBitmap = mBitmap;
                    ShareActivity.gotoShareActivity(getContext(), null, "iconBitmap");
                    moreDialog.dismiss();
                    break;
                case R.id.dialog_cancel:
                    moreDialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Encodes content as a QR code and converts the resulting BitMatrix into a bitmap one module
     * at a time. Every exception is caught and logged here, so the method returns null when
     * encoding fails instead of throwing.
     */
    public Bitmap Create2DCode(String content, int imagewidth, int imageheight)
            throws WriterException
    {
        try
        {
            MultiFormatWriter multiFormatWriter = new MultiFormatWriter();

            BitMatrix matrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, imagewidth, imagewidth);
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            // Java zero-fills the array, so unset modules stay 0 (fully transparent) and only set
            // modules become opaque black.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++)
            {
                for (int x = 0; x < width; x++)
                {
                    if (matrix.get(x, y))
                    {
                        // The index is row-major: in a matrix 300 wide, the module at x=5, y=2
                        // lands at 2*300+5 = 605.
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals the width, which matches the row-major layout filled above.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }

    }

    //保存到本机
    public void saveMyBitmap(Bitmap mBitmap, String bitName)
    {
        // Writes mBitmap as a PNG into FDFileUtil's photo directory, named bitName plus ".png";
        // for example, "qrcode" becomes qrcode.png there.
        File f = new File(FDFileUtil.getPhotoPath(getContext()) + File.separator + bitName + ".png");
        // Any existing file with this name is deleted first, so each save replaces the previous
        // image.
        if (f.exists())
        {
            f.delete();
        }
        FDDebug.d("路径：" + f.getPath());
        FileOutputStream fOut = null;
        try
        {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        // the file could not be opened, nothing to write to
        if (fOut == null)
        {
            return;
        }
        // PNG is lossless, so the quality value 100 does not change the output. The boolean result
        // is checked after the flush.
        boolean compressed = mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try
        {
            fOut.flush();
            if (!compressed)
            {
                throw new IOException("PNG compression failed");
            }
            // The media scanner broadcast lets gallery apps index the new PNG. It and the toast
            // only happen if compression succeeded and flush did not throw.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(f);
            intent.setData(uri);
            sendBroadcast(intent);
            Toast.makeText(getContext(),"二维码名片保存到手机中", Toast.LENGTH_SHORT).show();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        // Closing happens in its own try block, so the stream is closed whether the write block
        // succeeded or caught an IOException.
        try
        {
            fOut.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
