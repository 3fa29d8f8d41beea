/*
 * Volley request that posts one image as a multipart/form-data body and hands the server's reply
 * to the listener as a String. Each instance fixes its boundary once from the current time in
 * milliseconds. getBody and getBodyContentType both read that same field, so the header and the
 * body delimiters match. setImagePart has to be called before the request is queued, because
 * getBody reads the part directly. The reply bytes are decoded with the charset named in the
 * response headers.
 */
package info.valtelin.trip.mapping.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import info.valtelin.trip.mapping.contents.ShareFileData;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * ファイルをmultipartで送信するカスタムリクエストクラス
 */
public class MultipartRequest extends Request<String>{
	/********** Constants **********/
	// バウンダリ(multipartで、データを区切るためのもの）
	private final String boundary = "----boundary" + System.currentTimeMillis();
	/********** Variables **********/
	// Fileデータ
	private ShareFileData imagePart;
	private final Response.Listener<String> listener;

	/********** Constructor **********/
	public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
		// Defaults the method to POST.
		this(Request.Method.POST, url, listener, errorListener);
	}

	public MultipartRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
		super(method, url, errorListener);
		this.listener = listener;
	}

	/********** Override Methods **********/
	@Override
	protected void deliverResponse(String response){
		listener.onResponse(response);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response){
		String parsed;
		try{
			// If the headers name a charset the JVM cannot load, the bytes are decoded with the
			// platform default charset instead.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		}catch(UnsupportedEncodingException e){
			parsed = new String(response.data);
		}
		// parseCacheHeaders builds Volley's cache entry from the response headers.
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	public byte[] getBody() throws AuthFailureError{
		ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
		DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
		try{
			// Begin boundary
			dataOutputStream.writeBytes("--" + boundary + "\r\n");
			// Content Description ※送信するのは画像１つだけ
			dataOutputStream.write(toBytes("Content-Disposition: form-data; name=\""
					+ imagePart.getTitle() + "\"; filename=\"" + imagePart.getPath() + "\"\r\n"));
			// Content Type
			dataOutputStream.writeBytes("Content-Type: image/*\r\n");
			// The blank line ends the part headers, and the raw image bytes follow at once;
			// writeBytes keeps only the low byte of each char, which is enough for this ASCII
			// header text.
			dataOutputStream.writeBytes("\r\n");
			dataOutputStream.write(imagePart.getData());
			// End boundary: a delimiter is CRLF + "--" + boundary, so the CRLF ends the data; the
			// closing delimiter is the boundary followed by "--", which marks the end of the
			// multipart body.
			dataOutputStream.writeBytes("\r\n--" + boundary + "--\r\n");
		}catch(IOException e){
			// getBody may throw only AuthFailureError, so the checked IOException is rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
		return byteArrayOutputStream.toByteArray();
	}


	@Override
	public String getBodyContentType(){
		// The boundary here has no leading dashes added; the body puts two more in front of it,
		// for example "------boundaryN" for a boundary "----boundaryN".
		return "multipart/form-data; boundary=" + boundary;
	}
	/********** For Public Methods **********/
	/**
	 * 送信したいファイルを指定する
	 */
	public void setImagePart(ShareFileData imagePart){
		this.imagePart = imagePart;
	}
	/********** For Private Methods **********/
	protected byte[] toBytes(String text){
		// String.getBytes() encodes with the platform default charset, so the title and path in
		// the part header use that encoding.
		return text.getBytes();
	}
}
