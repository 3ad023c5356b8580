package brirorio.wvp.core;

/**
 * AMR语音编解码器
 */
public class AmrCodec {
	/**
	 * Created lazily by getInstance; there is no locking, so concurrent first calls may each build
	 * and initialise a codec.
	 */
	public static AmrCodec instance = null;

    static {
        try {
            // A load failure is only logged, so the native methods throw UnsatisfiedLinkError when
            // first called.
            System.loadLibrary("amrcodec");
        }
        catch (UnsatisfiedLinkError e) {
            System.out.println("调用jni失败:" + e.toString());
        }
    }
    
    private AmrCodec() {
    }
    
    public static AmrCodec getInstance() {
    	if(instance == null) {
    		instance = new AmrCodec();
            // Both encoder and decoder are initialised once, here, before the instance is
            // returned.
            instance.AmrEncodeInit();
            instance.AmrDecodeInit();
    	}
    	
    	return instance;
    }

    /**
     * 编码过程由pcm格式的语音流编码成AMR格式的语音流
     * 建议初始化编码 AmrEncodeInit()
     *
     * @param inbuf
     *            原始的语音流
     * @param inSize
     *            inbuf的大小 单位字节
     * @param outbuf
     *            编码完成之后的语音流
     */
    public native int AmrEncode(int mode, short[] inbuf, int offset,
            int inSize, byte[] outbuf);

    /**
     * 编码初始化
     */
    public native void AmrEncodeInit();

    /**
     *
     * @param inbuf
     *            原始的AMR数据
     * @param inSize
     *            inbuf的大小
     * @param outbuf
     *            转码之后的pcm类型语音流
     */
    public native void AmrDecode(byte[] inbuf, int offset, int inSize,
            short[] outbuf);

    public native void AmrDecodeInit();
}
