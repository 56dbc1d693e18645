package jp.co.zennolor.pstc.ocr.common;

/**
 * Rectangle with inclusive corner coordinates.
 */
public class Rect {

    /**
     * 範囲の左上のX座標.
     */
    private int	m_nLeft;

    /**
     * 範囲の左上のY座標.
     */
    private int	m_nTop;

    /**
     * 範囲の右下のX座標.
     */
    private int	m_nRight;

    /**
     * 範囲の右下のY座標.
     */
    private int	m_nBottom;

    /**
     * コンストラクタ.
     * <br>全メンバを０で初期化
     * @brief Constructor.
     */
    public Rect() {
    }

    /**
     * コンストラクタ.
     * <br>引数で各メンバを初期化
     * @param  nLeft    [in] : 範囲の左上のX座標.
     * @param  nTop     [in] : 範囲の左上のY座標.
     * @param  nRight   [in] : 範囲の右下のX座標.
     * @param  nBottom  [in] : 範囲の右下のY座標.
     * @brief  Constructor.
     */
    public Rect(int nLeft, int nTop, int nRight, int nBottom) {
    	m_nLeft	  = nLeft;
    	m_nTop	  = nTop;
    	m_nRight  = nRight;
    	m_nBottom = nBottom;
    }

    /**
     * 左座標の取得.
     * @return 範囲の左上のX座標
     */
    public int getLeft() {
    	return m_nLeft;
    }
    /**
     * 左座標の設定.
     * @param  nLeft           [in] : 範囲の左上のX座標
     */
    public void setLeft(int nLeft) {
        m_nLeft = nLeft;
    }
    /**
     * 上座標の取得.
     * @return 範囲の左上のY座標
     */
    public int getTop() {
    	return m_nTop;
    }

    /**
     * 上座標の設定.
     * @param  nTop           [in] : 範囲の左上のY座標
     */
    public void setTop(int nTop) {
    	m_nTop = nTop;
    }

    /**
     * 右座標の取得.
     * @return 範囲の右下のX座標
     */
    public int getRight() {
    	return m_nRight;
    }

    /**
     * 右座標の設定.
     * @param  nRight           [in] : 範囲の右下のX座標
     */
    public void setRight(int nRight) {
    	m_nRight = nRight;
    }

    /**
     *下座標の取得.
     * @return 範囲の右下のY座標
     */
    public int getBottom() {
    	return m_nBottom;
    }

    /**
     * 下座標の設定.
     * @param  nBottom           [in] : 範囲の右下のY座標
     */
    public void setBottom(int nBottom) {
    	m_nBottom = nBottom;
    }

    /**
     * 範囲の幅の取得.
     * @return   算出した範囲の幅
     */
    public int getWidth() {
    	// Both ends are inclusive, so left 10 and right 19 give a width of 10. The default
    	// all-zero Rect has width 1.
    	return (m_nRight - m_nLeft+1);
    }

    /**
     * 範囲の高さの取得.
     * @return   算出した範囲の高さ
     */
    public int getHeight() {
    	// Inclusive as in getWidth: top 0 and bottom 0 give a height of 1.
    	return (m_nBottom - m_nTop+1);
    }

}
