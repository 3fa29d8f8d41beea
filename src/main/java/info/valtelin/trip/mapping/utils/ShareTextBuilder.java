/*
 * Builds plain text for sharing a trip or one spot. buildTripShareText writes a header from the
 * trip's title, period and notes, queries the content provider for that trip's spots ordered by
 * _id, appends one block per spot from buildSpotDetails, and ends with the shared-from line;
 * buildSpotShareText does the same for a single spot with no header. Each block opens with a
 * "-----" line, and each field is a localized label, " : ", the value and a newline.
 */
package info.valtelin.trip.mapping.utils;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import info.valtelin.trip.mapping.R;
import info.valtelin.trip.mapping.contents.CursorBeanMapper;
import info.valtelin.trip.mapping.contents.SaveTripBean;
import info.valtelin.trip.mapping.contents.SpotBean;
import info.valtelin.trip.mapping.data.SpotColumns;

import java.util.ArrayList;
import java.util.List;

/**
 * テキスト共有用オブジェクト生成Builderクラス
 */
public class ShareTextBuilder {

	/**
	 * trip.getId() is bound to the trip_id placeholder, so only that trip's spots are read, in _id
	 * order.
	 */
	public static String buildTripShareText(Context context, SaveTripBean trip) {
		StringBuilder resultText = new StringBuilder(buildTripHeader(context, trip));
		List<SpotBean> spots = new ArrayList<>();

		// CPから取得してクエリ内容をBeanに積み上げていく
		Cursor cursor = context.getContentResolver().query(SpotColumns.CONTENT_URI, null, "trip_id = ? ", new String[]{trip.getId()}, "_id");
		// A null cursor or an empty result leaves spots empty, so the text is just the header and
		// the shared-from line.
		if ((cursor != null) && cursor.moveToFirst()) {
			do {
				SpotBean bean = CursorBeanMapper.readSpotBean(cursor);
				spots.add(bean);
			} while (cursor.moveToNext());
		}
		// Closing is kept outside the read block because a cursor that is non-null but empty must
		// still be closed.
		if (cursor != null) {
			cursor.close();
		}

		// Beanに積み上げた内容を一つずつ連結する
		for (SpotBean spot : spots) {
			resultText.append(buildSpotDetails(context, spot));
		}
		// Spot blocks always end in a newline, so this extra one leaves a blank line before the
		// shared-from text; buildSpotShareText adds none.
		resultText.append("\n" + context.getString(R.string.spot_shared_from));
		return resultText.toString();
	}

	public static String buildSpotShareText(Context context, SpotBean spot) {
		StringBuffer strBuff = new StringBuffer();
		strBuff.append(buildSpotDetails(context, spot));
		strBuff.append(context.getString(R.string.spot_shared_from));
		return strBuff.toString();
	}

	/**
	 * 期間等のTrip個別の内容を書き出したテキストを生成するメソッド
	 *
	 * @param context 共有を行うアプリケーションCtx
	 * @param tripBean TripのBean
	 * @return 生成されたテキスト
	 */
	private static String buildTripHeader(Context context, SaveTripBean tripBean) {
		// Dates use the device's locale date format, taken from the application context.
		final java.text.DateFormat mediumDateFormat = android.text.format.DateFormat.getDateFormat(context.getApplicationContext());
		String title = tripBean.getTripName();
		// A null or empty title drops the whole title line.
		String text_title = TextUtils.isEmpty(title) ? "" :
				context.getText(R.string.condition_title) + " : " + title + "\n";

		StringBuffer period = new StringBuffer();
		boolean hasFrom = false;
		String text_term = context.getText(R.string.condition_term).toString() + " : ";
		// A null start date becomes "", which keeps hasFrom false.
		String term_from = (tripBean.getTermFrom() == null) ? "" : mediumDateFormat.format(tripBean.getTermFrom());
		if (!TextUtils.isEmpty(term_from)) {
			period.append(term_from);
			hasFrom = true;
		}
		String text_dash = " " + context.getText(R.string.condition_dash).toString() + " ";
		String term_to = (tripBean.getTermTo() == null) ? "" : mediumDateFormat.format(tripBean.getTermTo());
		// With start F and end T the line reads "label : F dash T"; with only F it ends after the
		// dash; with only T the dash directly follows "label : "; with neither the period line is
		// left out.
		if (hasFrom) {
			if (!TextUtils.isEmpty(term_to)) {
				period.insert(0, text_term);
				period.append(text_dash);
				period.append(term_to);
				period.append("\n");
			} else {
				period.insert(0, text_term);
				period.append(text_dash);
				period.append("\n");
			}
		} else {
			if (!TextUtils.isEmpty(term_to)) {
				period.insert(0, text_term);
				period.append(text_dash);
				period.append(term_to);
				period.append("\n");
			}
		}

		// Notes, like the title, appear only when non-empty.
		String notes = tripBean.getTripNote();
		String text_notes = TextUtils.isEmpty(notes) ? "" :
				context.getText(R.string.condition_notes) + " : " + notes + "\n";

		// The header ends in a newline, so the first spot block starts on its own line.
		return new StringBuffer().append("-----\n")
				.append(text_title)
				.append(period.toString())
				.append(text_notes)
				.toString();
	}

	/**
	 * スポットの詳細内容を書き出したテキストを生成するメソッド
	 *
	 * @param context 共有を行うアプリケーションCtx
	 * @param bean スポットのBean
	 * @return 生成されたテキスト
	 */
	private static String buildSpotDetails(Context context, SpotBean bean) {
		// Item name, memo, address, tel and URL are skipped when null or empty.
		String itemNameTxt = TextUtils.isEmpty(bean.getItemName()) ? "" :
				context.getText(R.string.spot_item_name)
                        + " : " + bean.getItemName() + "\n";
		String memoTxt = TextUtils.isEmpty(bean.getMemo()) ? "" :
				context.getText(R.string.spot_memo)
                        + " : " + bean.getMemo() + "\n";
		// Only status 0 prints off; any other value prints on.
		String rangeNtfTxt = (bean.getNotificationStatus() == 0) ?
				context.getString(R.string.spot_range_notification) + " : " +
						context.getString(R.string.spot_switch_off) + "\n" :
				context.getString(R.string.spot_range_notification) + " : " +
						context.getString(R.string.spot_switch_on) + "\n";
		// Range and sub-range are printed as their raw values, with no unit added.
		String rangeRngTxt = context.getString(R.string.spot_range) + " : " + bean.getRange() + "\n";
		String subNtfTxt = (bean.getSubNotificationStatus() == 0) ?
				context.getString(R.string.spot_sub_range_notification) + " : " +
						context.getString(R.string.spot_switch_off) + "\n" :
				context.getString(R.string.spot_sub_range_notification) + " : " +
						context.getString(R.string.spot_switch_on) + "\n";
		String subRngTxt = context.getString(R.string.spot_sub_range) + " : " + bean.getSubRange() + "\n";
		// Latitude and longitude always appear, even when 0.
		String latTxt = context.getText(R.string.spot_latitude) + " : " +
				String.valueOf(bean.getLatitude()) + "\n";
		String longTxt =  context.getText(R.string.spot_longitude) + " : " +
				String.valueOf(bean.getLongitude()) + "\n";
		String addrTxt = TextUtils.isEmpty(bean.getAddress()) ? "" :
				context.getText(R.string.spot_address)
                        + " : " + bean.getAddress() + "\n";
		String telTxt = TextUtils.isEmpty(bean.getTel()) ? "" :
				context.getText(R.string.spot_tel)
                        + " : " + bean.getTel() + "\n";
		String urlTxt = TextUtils.isEmpty(bean.getUrlStr()) ? "" :
				context.getText(R.string.spot_url)
                        + " : " + bean.getUrlStr() + "\n";
		// Fields are written in a fixed order, so every block ends with the longitude line or a
		// later one, and therefore with a newline.
		return new StringBuffer()
				.append("-----\n")
				.append(itemNameTxt)
				.append(memoTxt)
				.append(rangeNtfTxt)
				.append(rangeRngTxt)
				.append(subNtfTxt)
				.append(subRngTxt)
				.append(latTxt)
				.append(longTxt)
				.append(addrTxt)
				.append(telTxt)
				.append(urlTxt)
				.toString();
	}
}
