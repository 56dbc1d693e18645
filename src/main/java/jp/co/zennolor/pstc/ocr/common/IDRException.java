package jp.co.zennolor.pstc.ocr.common;

/**
 * OCR error carrying a numeric code. The codes fall in ranges: general below 0x100, layout 0x1xx,
 * character 0x2xx, table 0x3xx, image correction 0x6xx, environment 0x1xxxx, license 0x20000.
 */
public class IDRException extends Exception {

	/* ERROR_TYPE_NORMAL */
	/** @brief ノーマル */
	public static final int IDR_ERROR_NORMAL = 0x00;

	/* ERROR_TYPE_MEMORY */
	/** @brief メモリーエラー */
	public static final int IDR_ERROR_MEMORY = 0x01;

	/* ERROR_TYPE_PARAMETER */
	/** @brief パラメータエラー */
	public static final int IDR_ERROR_PARAMETER = 0x02;

	/* ERROR_TYPE_RECOG_AREA */
	/** @brief 文字認識エラー(無効領域) */
	public static final int IDR_ERROR_RECOG_AREA = 0x03;

	/* ERROR_TYPE_IMAGE_AREA */
	/** @brief 画像領域エラー(認識エリアが領域外) */
	public static final int IDR_ERROR_IMAGE_AREA = 0x04;

	/* ERROR_TYPE_PERMIT */
	/** @brief 許可エラー */
	public static final int IDR_ERROR_PERMIT = 0x05;

	/* ERROR_TYPE_MULTI_INSTANCE */
	/** @brief 多重起動エラー */
	public static final int IDR_ERROR_MULTI_INSTANCE = 0x06;

	/* ERROR_TYPE_TRIAL_LIMIT */
	/** @brief 体験版制限エラー */
	public static final int IDR_ERROR_TRIAL_LIMIT = 0x07;

	/* ERROR_TYPE_OVER */
	/** @brief 制限事項オーバーエラー */
	public static final int IDR_ERROR_OVER = 0x08;

	/* ERROR_TYPE_IMAGE */
	/** @brief 入力画像の仕様が正しくない */
	public static final int IDR_ERROR_IMAGE = 0x12;

	/* ERROR_TYPE_JCHARLOAD */
	/** @brief 文字共通辞書ロードエラー */
	public static final int IDR_ERROR_JCHARLOAD = 0x10003;

	/* ERROR_TYPE_NONSUPPORT_OS */
	/** @brief 未サポートの動作環境 */
	public static final int IDR_NON_SUPPORT_OS = 0x10006;

	/* ERROR_TYPE_LAYOUT_NOREGION */
	/** @brief 入力画像が資格証の可能性が低い */
	public static final int IDR_ERROR_LAYOUT_NOREGION = 0x100;

	/* ERROR_TYPE_LAYOUT_COMPLEX */
	/** @brief 入力画像の資格証の可能性が高いが、認識領域が特定できない */
	public static final int IDR_ERROR_LAYOUT_COMPLEX = 0x101;

	/* ERROR_TYPE_CHAR_DICTLOAD */
	/** @brief 文字習字辞書展開エラー */
	public static final int IDR_ERROR_CHAR_DICTLOAD = 0x200;

	/* ERROR_TYPE_CHAR_DICTDATA */
	/** @brief 文字習字辞書データエラー */
	public static final int IDR_ERROR_CHAR_DICTDATA = 0x201;

	/* ERROR_TYPE_CHAR_VOIDTEXT */
	/** @brief 無効文字列 */
	public static final int IDR_ERROR_CHAR_VOIDTEXT = 0x202;

	/* ERROR_TYPE_CHAR_EXCEPTREGION */
	/** @brief 無効領域の存在或いは認識領域をすべて網羅していない */
	public static final int IDR_ERROR_CHAR_EXCEPTREGION = 0x203;

	/* ERROR_TYPE_CHAR_ILLEGIBLETEXT */
	/** @brief 判読不能 */
	public static final int IDR_ERROR_CHAR_ILLEGIBLETEXT = 0x204;

	/* ERROR_TYPE_CHAR_DIRECTION */
	/** @brief 文字の方向が適切でない */
	public static final int IDR_ERROR_CHAR_DIRECTION = 0x205;

	/* ERROR_TYPE_CHAR_TOOMANY */
	/** @brief 文字成分数が過大である */
	public static final int IDR_ERROR_CHAR_TOOMANY = 0x206;

	/* ERROR_TYPE_CHAR_STOP */
	/** @brief 文字認識を途中で停止した */
	public static final int IDR_ERROR_CHAR_STOP = 0x207;

	/* ERROR_TYPE_CHAR_TIMEOUT */
	/** @brief 文字認識処理が規定時間内に行われなかった */
	public static final int IDR_ERROR_TIMEOUT = 0x20D;

	/* ERROR_TYPE_TABLE_COMPLEX */
	/** @brief 黒罫線が確定できない。(何らかの要因で切断された表のため)
	 *  認識結果に関して画像上の罫線領域を認識している可能性が高いため、必ず確認すること
	 */
	public static final int IDR_ERROR_TABLE_COMPLEX = 0x300;

	/* ERROR_TYPE_TABLE_LINEDENSITY */
	/** @brief 白点が多すぎる。(背景が罫線の場合が多い)
	 *  認識結果に関して画像上の罫線領域を認識している可能性が高いため、必ず確認すること
	 */
	public static final int IDR_ERROR_TABLE_LINEDENSITY = 0x301;

	/* ERROR_TYPE_ROTAUTO */
	/** @brief 角度自動検出が自動認識には向かない(但し、角度自動検出自体は行われる)  */
	public static final int IDR_ERROR_ROTAUTO = 0x60D;

	/* ERROR_TYPE_DETECT_TRAPEZOID */
	/** @brief 台形紙面検出を失敗した */
	public static final int IDR_ERROR_DETECT_TRAPEZOID = 0x60E;

	/* ERROR_TYPE_BINARIZATION */
	/** @brief 二値化処理エラー */
	public static final int IDR_ERROR_BINARIZATION = 0x10007;

	/* ERROR_TYPE_LICENSE */
	/** @brief ライセンスエラー */
	public static final int IDR_ERROR_LICENSE = 0x20000;

    /**
     * Error No.
     */
	private int errNo    = 0;

    /**
     * Error Message.
     */
	private String   errMessage;

	/**
	 * デフォルトコンストラクタ.
	 * @brief Constructor.
	 */
	private IDRException() {
		// Never null, so getMessage always returns a string from this constructor.
		errMessage = new String();
	}

	/**
	 * @brief Constructor.
	 * @param  err_no  [in] :エラーコード
	 */
	protected IDRException(int err_no) {
		errNo    = err_no;
		// With only a code given, the message is an empty string rather than null.
		errMessage = new String();
	}

	/**
	 * @brief Constructor.
	 * @param  message  [in] :エラーメッセージ
	 */
	private IDRException(String message ) {
		super(message);
		errMessage = message;
	}

	/**
	 * @brief Constructor.
	 * @param  err_no  [in] :エラーコード
	 * @param  message  [in] :エラーメッセージ
	 */
	protected IDRException(int err_no, String message) {
		// Passes the message to the superclass too, so the standard detail message matches
		// errMessage.
		super(message);
		errNo    = err_no;
		errMessage = message;
	}

	/**
	 * エラーNoの取得.
	 * @brief getErrorNo.
	 * @return エラーNo
	 */
	public int getErrorNo() {
		return errNo;
	}

	/**
	 * エラーメッセージの取得.
	 * @brief getMessage.
	 * @return エラーメッセージ
	 */
	@Override
	public String getMessage() {
		// Returns errMessage, not the superclass message. This is empty, not null, when only a
		// code was given.
		return errMessage;
	}
}
