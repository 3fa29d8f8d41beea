/*
 * Provides a development screen that lets the user pick an image with the system document picker
 * and shows a thumbnail of it. It then uploads that thumbnail as a JPEG in a multipart request and
 * writes the server's response, or the error message, into a log field. The button starts the
 * picker with request code 2005, and onActivityResult does the decoding, preview and upload.
 */
package info.valtelin.trip.mapping.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import info.valtelin.common.logging.AnalyticsTracker;
import info.valtelin.common.network.CancelableRetryPolicy;
import info.valtelin.common.network.RequestQueueManager;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.binding.UploadFileBinding;
import info.valtelin.trip.mapping.contents.ShareFileData;
import info.valtelin.trip.mapping.network.MultipartRequest;
import info.valtelin.trip.mapping.utils.ImageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * ファイルアップロード機能の開発検証を行います
 *
 */
public class FileUploadFragment extends Fragment {

    private UploadFileBinding binding;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment FileUploadFragment.
     */
    public static FileUploadFragment newInstance() {
        // Arguments are set but left empty, and nothing reads them.
        FileUploadFragment fragment = new FileUploadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public FileUploadFragment() {
        // Required empty public constructor
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {

        super.onActivityResult(requestCode, resultCode, resultData);
        // Only a successful result for request code 2005 with non-null data is handled, and every
        // other result is ignored.
        if (requestCode == 2005
                && resultCode == Activity.RESULT_OK) {
            if (null != resultData) {
                try {
                    final Uri uri = resultData.getData();
                    // Keeps read access to the picked document, which ACTION_OPEN_DOCUMENT allows
                    // to be persisted.
                    getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The decoded thumbnail is both shown and uploaded, so the full-size image is
                    // never sent.
                    Bitmap bitmap = ImageUtils.decodeThumbnailSafely(getActivity(), uri);
                    binding.uploadThumbnail.setImageBitmap(bitmap);

                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // Re-encodes the thumbnail as JPEG at quality 100, whatever the original
                    // format was.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] data = baos.toByteArray();

                    // Both listeners write to logText. Volley delivers these callbacks on the main
                    // thread by default.
                    final MultipartRequest request
                            = new MultipartRequest("https://upload.example/_php/qrcode/upload_catch.php",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    binding.logText.setText(s);
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            binding.logText.setText(volleyError.getMessage());
                        }
                    });

                    // The part title is always "fname" and the file name always "UploadImage.jpg",
                    // whichever file was picked.
                    final ShareFileData shareFileData = new ShareFileData();
                    shareFileData.setTitle("fname");
                    shareFileData.setPath("UploadImage.jpg");
                    shareFileData.setData(data);
                    request.setImagePart(shareFileData);
                    // Tagging the request with the fragment's tag groups it in the queue under
                    // that tag.
                    request.setTag(getTag());
                    request.setRetryPolicy(new CancelableRetryPolicy(request));

                    RequestQueueManager.getRequestQueue(getActivity()).add(request);
                } catch (IOException e) {
                    binding.logText.setText(e.getMessage());
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with no parent, so layout parameters set on the XML root are not applied.
        final View view = inflater.inflate(R.layout.dev_fileupload, null, false);
        binding = DataBindingUtil.bind(view);
        binding.uploadFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Asks for openable image content, and the result comes back through
                // onActivityResult with code 2005.
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                startActivityForResult(intent, 2005);

                // The analytics event is logged as soon as the picker opens, before the user picks
                // anything.
                Bundle bundle = new Bundle();
                bundle.putString("content_type", "CreateImagePicker");
                AnalyticsTracker.getInstance().logEvent("select_content", bundle);

            }
        });

        return view;
    }
}
