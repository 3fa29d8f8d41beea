/*
 * Provides a development screen that shows the full text of location.log in the app cache
 * directory, and a button that deletes that file. The file is read once, in onCreateView. The
 * button changes the label only when the file existed.
 */
package info.valtelin.trip.mapping.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import info.valtelin.common.logging.Logger;
import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.binding.ButtonBarBinding;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * 位置情報ログを Fragmentとして表示します
 *
 */
public class LocationLogFragment extends Fragment {

    /**
     * ViewDataBinding
     */
    private ButtonBarBinding binding;

    // ***** コンストラクタ *****

    /**
     * 画面作成時のコントラクト メソッド
     * @return A new instance of fragment LocationLogFragment.
     */
    public static LocationLogFragment newInstance() {
        LocationLogFragment fragment = new LocationLogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * コンストラクタ
     */
    public LocationLogFragment() {
        // Required empty public constructor
    }

    // ***** オーバーライド Fragment *****

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.dev_locationlog, null, false);
        binding = DataBindingUtil.bind(view);
        binding.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 位置情報ファイルを削除します
                final File cache = getActivity().getCacheDir();
                // Builds the same cache path that onCreateView reads below.
                final File file = new File(cache + File.separator + "location.log");
                if (file.exists()) {
                    // After the delete call the label shows the location_log_text string in place
                    // of the log.
                    file.delete();
                    binding.label.setText(getString(R.string.location_log_text));
                }
            }
        });
        final File cache = getActivity().getCacheDir();
        final File file = new File(cache + File.separator + "location.log");
        FileReader fr = null;
        BufferedReader br = null;
        try {
            // ファイルを読み込む
            fr = new FileReader(file);
            br = new BufferedReader(fr);
            // ログ文字列を構築
            final StringBuilder logs = new StringBuilder();
            // Each line is followed by the platform line separator, so the text always ends with
            // one trailing separator.
            final String cr = System.getProperty("line.separator");
            String line;
            while ((line = br.readLine()) != null) {
                logs.append(line + cr);
            }
            binding.label.setText(logs.toString());
            // ファイルを閉じる
            fr.close();
        } catch (IOException e) {
            Logger.logException(e);
        }
        return view;
    }

}
