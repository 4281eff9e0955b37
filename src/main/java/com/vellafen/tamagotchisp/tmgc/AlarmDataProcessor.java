/*
 * Reads the stored list of 7-byte alarm records, finds the first one whose time is still in the
 * future, and shows one notification if any earlier records have passed. It then rewrites the file
 * so that only the records from that future one onward remain, or deletes the file when nothing
 * remains. Finally it schedules the next alarm at that record's time.
 */
package com.vellafen.tamagotchisp.tmgc;

import android.content.Context;

import com.vellafen.tamagotchisp.AppUtil;
import com.vellafen.tamagotchisp.LogUtil;
import com.vellafen.tamagotchisp.R;

import java.util.Calendar;

public class AlarmDataProcessor {
	// Define
	public static final byte MES_END_MARK = (byte)0xff;
	public static final String INFO_FILE = "TMCG_infoFile";

	// Flag
	public static final int FLAG_NONE = 0x0000;

	// Date
	public static final int DAY_1 = 1;
	public static final int DAY_2 = 2;
	public static final int DAY_3 = 3;
	public static final int DAY_4 = 4;
	public static final int DAY_5 = 5;
	public static final int DAY_6 = 6;
	public static final int DAY_7 = 7;

	public static void processAlarmData(Context context, Context alarmContext, Class<?> classObj, Context notiContext, Class<?> notiClassObj) {
		// Local Variable
		final int data_size = 7; // 1件分のバイト数
		byte[] infoData = null;
		byte[] pre_data = new byte[ data_size ];
		byte[] data = new byte[ data_size ];
		byte[] edata = new byte[ data_size ]; // 最初のデータ
		edata[ 0 ] = MES_END_MARK;

		boolean isMes = false;
		boolean hasPastMes = false;
		int index = 0;

		byte[] writeData = null;

		String title = "no title";
		String text = "no text";
		String tick = "no tick";
		title = context.getString( R.string.app_name );
		text = context.getString( R.string.alarm_text );
		tick = context.getString( R.string.alarm_tick );

		LogUtil.debug("ProcAlarmMes_TMCG", "----- Start -----" );

		// ファイル読み込み
		infoData = AppUtil.readFile( context, INFO_FILE , FLAG_NONE );

		if ( infoData == null ) {
			LogUtil.debug("ProcAlarmMes_TMCG", "----- infoData == null -----" );
			return;
		}
		if ( infoData.length <= 0 ) {
			LogUtil.debug("ProcAlarmMes_TMCG", "----- infoData.length <= 0 -----" );
			return;
		}
		if ( infoData[ 0 ] == MES_END_MARK ) {
			LogUtil.debug("ProcAlarmMes_TMCG", "----- infoData == TMCG_infoId_MesEndMark -----" );
			return;
		}
		// 終端ではなければ
		for ( index = 0; ( ( index + 1 ) * data_size ) <= infoData.length; index++ ) {
			if ( infoData[ index * data_size ] == MES_END_MARK ) {
				// 終端なら終了
				break;
			}

			// データを取り出す
			for ( int i = 0; i < data_size; i++ ) {
				data[ i ] = ( infoData[ ( index * data_size ) + i ] );
			}
			if ( edata[ 0 ] == MES_END_MARK ) {
				// 最初のデータをセット
				for ( int i = 0; i < data_size; i++ ) {
					edata[ i ] = data[ i ];
				}
			}

			// データの日時をカレンダーデータとして取得
			Calendar selTime = Calendar.getInstance();
			Calendar now = Calendar.getInstance();
			// Clearing first leaves the fields not set below, such as milliseconds, at zero.
			selTime.clear();

			// 取得した時刻
			int sel_year = 2000 + data[ 1 ];
			// Calendar months start at zero, so a stored 3 (March) becomes 2.
			int sel_month = ( ( data[ 2 ] - 1 ) );
			int sel_day = data[ 3 ];
			int sel_hour = data[ 4 ];
			int sel_minute = data[ 5 ];
			int sel_second = data[ 6 ];
			selTime.set( sel_year, sel_month, sel_day, sel_hour, sel_minute, sel_second );

			// 現在時刻
			now.setTimeInMillis( System.currentTimeMillis() );

			// 時刻比較
			if ( now.getTimeInMillis() < selTime.getTimeInMillis() ) {
				// 現在時刻より未来のメッセージを見つける
				isMes = true;
				// Breaking here leaves index on the future record, so that record is kept in the
				// rewritten file.
				break;
			}

			// 直前のデータとして保持
			for ( int i = 0; i < data_size; i++ ) {
				pre_data[ i ] = data[ i ];
			}
			hasPastMes = true;
		}

		// No record has passed yet, so the file is left as it is and only an alarm for the first
		// record is set; the month is passed in its stored 1-based form.
		if ( hasPastMes == false ) {
			// 過去のメッセージが一つもなければアラーム登録のみ
			AppUtil.setAlarmAtDate ( alarmContext, classObj, data[ 1 ]+2000, data[ 2 ] , data[ 3 ] , data[ 4 ] , data[ 5 ] , data[ 6 ] , 0 );
			LogUtil.debug("TMGC_Util", "no_mes dataindex = " + index );
			return;
		}

		if ( pre_data[ 0 ] != MES_END_MARK ) {
			// 過去のメッセージを通知
			AppUtil.showNotification( notiContext, notiClassObj, title, text, tick, -1 );
		}

		// ファイルから読み込んだデータから処理済みのメッセージを取り除く
		// index = 処理済みのデータ数
		int offset = index * data_size;
		writeData = new byte[ infoData.length - offset ];

		// 残りのデータを(writeData)に設定
		for ( int i = 0; i < writeData.length; i++ ) {
			// 現在読み込んでいる場所からwriteData分すすめる
			writeData[ i ] = infoData[ offset + i ];
		}

		// 残りのデータをファイルへ書き込む
		if ( writeData.length > 0 ) {
			AppUtil.writeFile( context, INFO_FILE , writeData );
		} else {
			// Nothing is left, so no further alarm is scheduled.
			AppUtil.deleteFile( context, INFO_FILE );
			isMes = false;
		}

		if ( isMes == true ) {
			AppUtil.setAlarmAtDate ( alarmContext, classObj, data[ 1 ]+2000, data[ 2 ] , data[ 3 ] , data[ 4 ] , data[ 5 ] , data[ 6 ] , 0 );
			LogUtil.debug("TMGC_Util", "mes dataindex = " + index );
		}
	}
	/**
	 * Deletes the whole record file, which drops every pending message.
	 */
	public static void clearInfoFile(Context context) {
		AppUtil.deleteFile( context, INFO_FILE );
	}
}
