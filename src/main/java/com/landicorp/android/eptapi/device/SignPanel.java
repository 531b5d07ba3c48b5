/*
 * Drives a signature pad by sending numbered commands to a remote service through
 * MasterController, each packing the device name as GBK bytes plus arguments into a Parcel and
 * reading back an int status where 0 means success. Instances are cached per package name and
 * device name, so each pair shares one object and its saved listener ID. A typical sequence is
 * openDevice, startSign with an OnSignListener, then getSignData, endSign and closeDevice.
 * startSign saves the listener in ServiceVariable and installs it with the controller; when a
 * matching event arrives, onListened removes and uninstalls it before dispatching to the abstract
 * callbacks. The static helpers convert image data without needing any panel instance.
 */
package com.landicorp.android.eptapi.device;

import android.os.Parcel;

import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.listener.RemoteListener;
import com.landicorp.android.eptapi.service.MasterController;
import com.landicorp.android.eptapi.service.ServiceVariable;
import com.landicorp.android.eptapi.utils.BytesBuffer;
import com.landicorp.android.eptapi.utils.IntegerBuffer;
import com.landicorp.android.eptapi.utils.PausableHandler;
import com.landicorp.android.eptapi.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 控制手写板，获取签名数据的类.用于统一操作内置手写板和外接手写板
 * <p/>
 * <p><b>输入包名时请注意区别大小写</b></p>
 *
 */
public class SignPanel {

  /**
   * Outer key is the package name, inner key the device name; all access in getInstance and
   * removeInstance synchronizes on this map itself.
   */
  private static Map<String, Map<String, SignPanel>> sInstances = new HashMap<String, Map<String, SignPanel>>();//单例

  private MasterController mMCtl;

  /**
   * Assigned by getInstance right after construction; every device request is sent under this
   * package name.
   */
  private String packageName;

  //request接口中RemoteListener的ID号,有则需要释放
  private int mOnSignListenerID;
  // 设备标识符
  private String deviceName;

  private SignPanel(String deviceName) {
    // Stays 0 until startSign stores the ID returned by ServiceVariable.saveListener.
    this.mOnSignListenerID = 0;
    this.mMCtl = MasterController.getInstance();
    this.deviceName = deviceName;
  }

  // 获取SignPanel实例，封闭构造函数,用于防止被外部实例化
  /**
   * 获取SignPanel实例
   *
   * @param deviceName 手写板设备名
   * @return <code>SignPanel</code>实例
   */
  public static SignPanel getInstance(String deviceName) {
    // Uses the controller's default application name, so this and the two-argument form share
    // cached instances when the names match.
    return getInstance(MasterController.getInstance().getDefaultAppName(), deviceName);
  }

  /**
   * 获取SignPanel实例,封闭构造函数,用于防止被外部实例化
   *
   * @param packageName APP包名
   * @param deviceName  手写板设备名
   * @return <code>SignPanel</code>实例
   */
  public static SignPanel getInstance(String packageName, String deviceName) {
    synchronized (sInstances) {
      // Example: a first call for ("a","pad1") creates both the inner map and the panel; a call
      // for ("a","pad2") reuses that inner map and adds a second panel; repeating ("a","pad1")
      // returns the first object.
      Map<String, SignPanel> map = sInstances.get(packageName);
      SignPanel sign = null;
      if (map == null) {
        map = new HashMap<String, SignPanel>();
        sign = new SignPanel(deviceName);
        // packageName is set here rather than in the constructor, before the instance is stored
        // and returned, because every request reads it.
        sign.packageName = packageName;
        map.put(deviceName, sign);
        sInstances.put(packageName, map);
      } else {
        sign = map.get(deviceName);
        if (sign == null) {
          sign = new SignPanel(deviceName);
          sign.packageName = packageName;
          map.put(deviceName, sign);
        }
      }
      return sign;
    }
  }

  /**
   * 打开设备
   *
   * <p>打开设备，设备打开后系统开始检测该设备及其用户的状态</p>
   *
   * @return 是否打开成功
   */
  public boolean openDevice() {
    /*
     * 定义Parcels参数
	 */
    Parcel Params = Parcel.obtain();
    Parcel Ret = Parcel.obtain();
	/*
	 * 参数入栈
	 */
    boolean isOpen = false;
    try {
      Params.writeByteArray(StringUtil.getGBK(deviceName));
      mMCtl.request(packageName, 4097, Params, Ret);
      // An empty reply leaves isOpen false; a RequestException also ends in false after its stack
      // trace is printed.
      if (Ret.dataAvail() > 0) {
        int errCode = Ret.readInt();
        isOpen = errCode == 0;
      }
    } catch (RequestException e) {
      e.printStackTrace();
    } finally {
    /*
     * 释放资源
	 */
      Params.recycle();
      // Recycling in finally returns both parcels to the pool on every path; they must not be
      // touched after this.
      Ret.recycle();
    }
    return isOpen;
  }

  /**
   * 关闭设备
   */
  public void closeDevice() {
	/*
	 * 定义parcel变量，存储传递参数和接受返回值
	 */
    Parcel params = Parcel.obtain();
    Parcel result = Parcel.obtain();
	/*
	 * 参数入栈
	 */
    try {
      params.writeByteArray(StringUtil.getGBK(deviceName));
      /*
	   * 执行request方法
	   */
      mMCtl.request(packageName, 4098, params, result);
      /*
       * 根据mOnSignListenerID移除
       */
      RemoteListener listener = ServiceVariable.removeListener(mOnSignListenerID);
      // Reached only when the close request returns without throwing; it drops any pending sign
      // listener so no further sign callbacks reach it through this panel.
      if (listener != null) {
        MasterController.getInstance().uninstallListener(packageName, listener);
      }
    } catch (RequestException e) {
      e.printStackTrace();
    } finally {
	/*
	 * 释放资源
	 */
      params.recycle();
      result.recycle();
    }
  }

  /**
   * 开始签名
   *
   * <p>起始签名，该接口即刻返回，调用者通过设置一个监听器来监听签名结果。参见{@link OnSignListener}</p>
   *
   * @param prompt    签名提示,如要求用户签下自己的名字
   * @param timeout   签名超时时间
   * @param listener  监听器
   * @throws IllegalArgumentException <tt>listener</tt>为空
   * @throws RequestException         手写板忙或请求失败
   */
  public void startSign(String prompt, int timeout, OnSignListener listener)
      throws RequestException {
    if (listener == null) {
      throw new IllegalArgumentException("sign listener should't be null");
    }
    /*
     * 根据mOnSignListenerID获取监听器，如果监听器已存在，则说明手写板忙，抛出异常
     */
    if (ServiceVariable.getListener(mOnSignListenerID) != null) {
      // A listener still stored under the current ID means an earlier sign has not yet been
      // handled by onListened or cleared by closeDevice.
      throw new RequestException("sign panel is busy");
    }
    // Locks the listener, as stopSignLocal and onDetached do when they clear the started flag.
    synchronized (listener) {
      // A listener may be restarted on the same panel, but while started it cannot be bound to a
      // different one.
      if (listener.isStarted() && listener.getSignPanel() != this) {
        throw new IllegalArgumentException("one listener cannot be used to listen two devices!");
      }
      listener.setSignPanel(this);
      listener.setStarted(true);
      listener.setPackageName(this.packageName);
    }
	/*
	 * 将监听器放入监听器表，并返回该监听器对应的ID，存入mOnSignListenerID中
	 */
    this.mOnSignListenerID = ServiceVariable.saveListener(listener);
    /*
     * parcel变量
	 */
    Parcel param = Parcel.obtain();
    /*
     * 参数入栈
	 */
    param.writeByteArray(StringUtil.getGBK(deviceName));
    param.writeByteArray(StringUtil.getGBK(prompt));
    // Negative timeouts are clamped to 0 before sending.
    param.writeInt(timeout < 0 ? 0 : timeout);
    /*
     * 执行request方法，并携带listener
	 */
    try {
      // Unlike the other device methods, a RequestException here is not caught and propagates to
      // the caller.
      mMCtl.installListener(packageName, listener);
      mMCtl.request(packageName, 4099, param, listener);
    } finally {
      /*
       * 释放parcel变量
	   */
      param.recycle();
    }
  }

  /**
   * 停止签名
   *
   * @throws IllegalStateException 异常,当前有正在执行的签名.
   */
  public void endSign() throws IllegalStateException {
    // endSign is refused while a listener is saved, so it must follow a handled sign event or
    // closeDevice.
    if (ServiceVariable.getListener(mOnSignListenerID) != null) {
      throw new IllegalStateException("sign panel should be confirmed or canelled before end sign");
    }
    Parcel param = Parcel.obtain();
    param.writeByteArray(StringUtil.getGBK(deviceName));
    try {
      // Sent without a result parcel; a failure is only printed, never reported to the caller.
      mMCtl.request(packageName, 4100, param);
    } catch (RequestException e) {
      e.printStackTrace();
    } finally {
      param.recycle();
    }
  }

  /**
   * 设置签名参数
   *
   * @param cmd   设置手写板参数的接口
   * @param param 设置的参数。（笔宽度或校正次数）
   * @return TRUE:成功;FALSE:失败
   */
  public boolean setSignParam(SignCmd cmd, int param) {
    boolean ret = false;
    // Values outside 0 to 10 are rejected locally, returning false without contacting the service.
    if (param < 0 || param > 10) {
      return ret;
    }
    Parcel params = Parcel.obtain();
    Parcel result = Parcel.obtain();
    /*
     * 参数入栈
	 */
    params.writeByteArray(StringUtil.getGBK(deviceName));
    // The command is sent as the enum ordinal plus one, so CHECKSIGNED goes out as 1 and
    // SETPENTHICK as 7; reordering SignCmd changes these values.
    params.writeInt(cmd.ordinal() + 1);
    params.writeInt(param);
    /*
     * 调用远程服务的setSignParam方法
	 */
    try {
      mMCtl.request(packageName, 4101, params, result);
      int iResult = result.readInt();
      ret = (iResult == 0);
    } catch (RequestException e) {
      e.printStackTrace();
    } finally {
      /*
       * 释放资源
	   */
      params.recycle();
      result.recycle();
    }
    return ret;
  }

  /**
   * 获取签名参数
   *
   * @param cmd   获取签名参数接口
   * @param param 获取的参数
   * @return TRUE:成功;FALSE:失败
   */
  public boolean getSignParam(SignCmd cmd, IntegerBuffer param) {
    if (param == null) {
      throw new IllegalArgumentException("param should't be null");
    }
    boolean ret = false;
    Parcel params = Parcel.obtain();
    Parcel result = Parcel.obtain();
    /*
     * 参数入栈
     */
    try {
      params.writeByteArray(StringUtil.getGBK(deviceName));
      params.writeInt(cmd.ordinal() + 1);
      mMCtl.request(packageName, 4102, params, result);
      int iResult = result.readInt();
      // The value is read and stored only when the status is 0; on failure param keeps whatever it
      // held.
      if (iResult == 0) {
        int iRet = result.readInt();
        param.setData(iRet);
      }
      ret = (iResult == 0);
    } catch (RequestException e) {
      e.printStackTrace();
    } finally {
      params.recycle();
      result.recycle();
    }
    return ret;
  }

  /**
   * 获取签名图片
   *
   * @param signData 签名的图像数据
   * @param cmd      CMD_CHECKSIGNED
   * @return TRUE:成功;FALSE:失败
   */
  public boolean getSignData(BytesBuffer signData, IntegerBuffer cmd) {
    if (signData == null) {
      throw new IllegalArgumentException("signData should't be null");
    }
    boolean ret = false;
    Parcel params = Parcel.obtain();
    Parcel result = Parcel.obtain();
    /*
     * 参数入栈
     */
    try {
      params.writeByteArray(StringUtil.getGBK(deviceName));
      /*
	   * 执行request方法
	   */
      mMCtl.request(packageName, 4103, params, result);
      int iResult = result.readInt();
      if (iResult == 0) {
        int iCmd = result.readInt();
        // cmd is optional while signData is required; the command int is still read so the byte
        // array after it lines up.
        if (cmd != null) {
          cmd.setData(iCmd);
        }
        // Image bytes are set only if data remain, so a successful reply without them returns true
        // and leaves signData unchanged.
        if (result.dataAvail() > 0) {
          byte[] singData = result.createByteArray();
          signData.setData(singData);
        }
      }
      ret = (iResult == 0);
    } catch (RequestException e) {
      e.printStackTrace();
    } finally {
      /*
       * 释放资源
	   */
      params.recycle();
      result.recycle();
    }
    return ret;
  }

  /**
   * 数据压缩
   *
   * @param data       待压缩的数据
   * @param compData   压缩后的数据
   * @param dataFormat 输出文件的格式
   * @return TRUE:成功;FALSE:失败
   */
  public static final boolean jbigCompression(byte[] data, BytesBuffer compData, DataType dataFormat) {
    if (data == null) {
      throw new IllegalArgumentException("data should't be null");
    }
    if (compData == null) {
      throw new IllegalArgumentException("compData should't be null");
    }
    boolean ret = false;
    MasterController mController = MasterController.getInstance();
    Parcel params = Parcel.obtain();
    Parcel result = Parcel.obtain();
    /*
     * 参数入栈
     */
    try {
      params.writeByteArray(data);
      // The static helpers use the request overload without a package name, so they need no
      // SignPanel instance or open device.
      mController.request(4104, params, result);
      int iResult = result.readInt();
      if (iResult == 0) {
        // Reply format codes are 0 for BMP and 1 for PBM, the same values jbigDecompression sends
        // as ordinals.
        int tmpDataFormat = result.readInt();
        if (tmpDataFormat == 0) {
          dataFormat = SignPanel.DataType.BMP;
        } else if (tmpDataFormat == 1) {
          dataFormat = SignPanel.DataType.PBM;
        }
        if (result.dataAvail() > 0) {
          byte[] tmpCompData = result.createByteArray();
          compData.setData(tmpCompData);
        }
      }
      ret = (iResult == 0);
    } catch (RequestException e) {
      e.printStackTrace();
    } finally {
      params.recycle();
      result.recycle();
    }
    return ret;
  }

  /**
   * 数据解压缩
   *
   * @param data         待解压缩的数据
   * @param dataFormat   输入文件的格式
   * @param decompressed 解压缩后的数据
   * @return TRUE:成功;FALSE:失败
   */
  public static final boolean jbigDecompression(byte[] data, DataType dataFormat, BytesBuffer decompressed) {
    if (data == null) {
      throw new IllegalArgumentException("data should't be null");
    }
    // A null dataFormat is also rejected here, since null equals neither constant.
    if ((dataFormat != DataType.BMP) && (dataFormat != DataType.PBM)) {
      throw new IllegalArgumentException("dataType illegal");
    }
    if (decompressed == null) {
      throw new IllegalArgumentException("decompData should't be null");
    }
    boolean ret = false;
    Parcel params = Parcel.obtain();
    Parcel result = Parcel.obtain();
    /*
     * 参数入栈
     */
    try {
      params.writeByteArray(data);
      // Sent as the ordinal, so BMP is 0 and PBM is 1.
      params.writeInt(dataFormat.ordinal());
      MasterController.getInstance().request(4105, params, result);
      int iResult = result.readInt();
      if (iResult == 0) {
        if (result.dataAvail() > 0) {
          byte[] decompData = result.createByteArray();
          decompressed.setData(decompData);
        }
      }
      ret = (iResult == 0);
    } catch (RequestException e) {
      e.printStackTrace();
    } finally {
      params.recycle();
      result.recycle();
    }
    return ret;
  }

  /**
   * 数据转换
   *
   * @param data         待转换的数据
   * @param decompressed 转换后的数据
   * @return TRUE:成功;FALSE:失败
   */
  public static boolean transBitmapToPrinter(byte[] data, BytesBuffer decompressed) {
    if (data == null) {
      throw new IllegalArgumentException("data should't be null");
    }
    if (decompressed == null) {
      throw new IllegalArgumentException("printData should't be null");
    }
    boolean ret = false;
    int iResult;
    Parcel params = Parcel.obtain();
    Parcel result = Parcel.obtain();

    /*
     * 参数入栈
     */
    try {
      params.writeByteArray(data);
      // Command 4106 returns a status and, on success, the converted bytes when any remain.
      MasterController.getInstance().request(4106, params, result);
      iResult = result.readInt();
      if (iResult == 0) {
        if (result.dataAvail() > 0) {
          byte[] decompData = result.createByteArray();
          decompressed.setData(decompData);
        }
      }
      ret = (iResult == 0);

    } catch (RequestException e) {
      e.printStackTrace();
    } finally {
      params.recycle();
      result.recycle();
    }
    return ret;
  }

  /**
   * 对打印数据进行宽度填充
   *
   * @param data         待重新填充的数据
   * @param decompressed 转换后的数据
   * @return TRUE:成功;FALSE:失败
   */
  public static boolean bmpResizeForStylusPrinter(byte[] data, BytesBuffer decompressed,
                                                  IntegerBuffer width, IntegerBuffer high, IntegerBuffer printByte) {
    if (data == null) {
      throw new IllegalArgumentException("srcBmp should't be null");
    }
    if (decompressed == null) {
      throw new IllegalArgumentException("outBmp should't be null");
    }
    boolean ret = false;
    int iResult;
    Parcel params = Parcel.obtain();
    Parcel result = Parcel.obtain();

    /*
     * 参数入栈
     */
    try {
      params.writeByteArray(data);
      MasterController.getInstance().request(4107, params, result);
      iResult = result.readInt();
      if (iResult == 0) {
        // All three ints are read in this order even when the caller passes null for any buffer,
        // keeping the byte array that follows aligned.
        int outWidth = result.readInt();
        int outHigh = result.readInt();
        int outPrintByte = result.readInt();
        if (width != null) {
          width.setData(outWidth);
        }
        if (high != null) {
          high.setData(outHigh);
        }
        if (printByte != null) {
          printByte.setData(outPrintByte);
        }
        if (result.dataAvail() > 0) {
          byte[] decompData = result.createByteArray();
          decompressed.setData(decompData);
        }
      }
      ret = (iResult == 0);

    } catch (RequestException e) {
      e.printStackTrace();
    } finally {
      params.recycle();
      result.recycle();
    }
    return ret;
  }

  /**
   * Drops every cached panel for the package without closing devices or removing listeners; a
   * later getInstance builds fresh panels whose listener ID starts at 0.
   */
  public static void removeInstance(String packageName) {
    synchronized (sInstances) {
      if (sInstances.containsKey(packageName)) {
        sInstances.remove(packageName);
      }
    }
  }

  /**
   * Within this class only 0 is compared against replies, as the success status.
   */
  public static final int EM_SUCCESS = 0x00;//成功
  public static final int EM_ERROR = 0x01;//失败
  public static final int EM_ABOLISH = 0x1B;//强制取消签字
  /**
   *手写板发送命令错误
   */
  public static final int EM_SIGN_COMMERR = 0x33;//手写板发送命令错误
  /**
   *设备被占用
   */
  public static final int EM_DEVICE_USED = 0x89;
  /**
   *参数错误
   */
  public static final int EM_ERRPARAM = 0x8b;
  /**
   *失败
   */
  public static final int EM_ERRHANDLE = 0x8c;
  /**
   *设备未打开
   */
  public static final int EM_DEVICE_DISABLE = 0x8d;
  /**
   *分配内存失败
   */
  public static final int EM_ALLOCERR = 0x8e;

  /**
   * Order matters: the ordinal plus one is the value sent by setSignParam and getSignParam.
   */
  public static enum SignCmd {
    CHECKSIGNED,
    LANGUAGE,
    DATAFORMAT,
    DEJBIGDATAFMT,
    CALLBRATE,
    STORAGE,
    SETPENTHICK
  }

  /**
   * Order matters: ordinals 0 and 1 are the format codes exchanged with the service.
   */
  public static enum DataType {
    BMP,
    PBM
  }

  /**
   * 有关进程资源通信操作的指令列表
   */
  public static enum ESP_RES_CMD {
    START, // 手机启动，发此指令至模块(disable请勿下发)
    HANDSHAKE, // 请求握手指令
    NUMS
  }

  /**
   * 签名监听器
   *
   * @see SignPanel#startSign(String, int, OnSignListener)
   * @see SignPanel#getSignData(BytesBuffer, IntegerBuffer)
   * @see SignPanel#getSignParam(SignCmd, IntegerBuffer)
   */
  public static abstract class OnSignListener extends RemoteListener {

    /**
     * Returned by getEventId for every sign listener.
     */
    public static final int ID = 2305;
    static final int CANCEL = 50;
    static final int TIMEOUT = 0x8a;
    static final int SUCCESS = 0x00;
    static final int RECONNECT = 0xFDC1;
    /**
     * Compared against a nonzero error code in onListened to choose onDisconnected over onFail.
     */
    static final int DISCONNECT = 0xFDC2;
    /**
     * Holds the event parcel only while onListened runs, then is set back to null.
     */
    Parcel dataListened;
    //守护签名变量,标识签名监听器是否被启动
    private boolean isStarted;
    /**
     * Set by startSign; onListened dereferences it, so events must not arrive before startSign has
     * bound a panel.
     */
    private SignPanel device;

    public void setStarted(boolean isStarted) {
      this.isStarted = isStarted;
    }

    public boolean isStarted() {
      return this.isStarted;
    }

    public OnSignListener() {
    }

    public OnSignListener(PausableHandler listenerHandler) {
      super(listenerHandler);
    }

    @Override
    protected final void onListened(Parcel event) {
      // Event layout is an int error code, then, if data remain, a device name string and, on
      // success, two ints for command and result; events naming another device are ignored and
      // leave the listener saved.
      dataListened = event;
      int errCode = event.readInt();
      if (event.dataAvail() > 0) {
        String name = event.readString();
        if (device.deviceName.equals(name)) {
          // Runs before any callback, so a callback may call startSign again without hitting the
          // busy check.
          stopSignLocal();//停止监听
          if (errCode == 0) {
            int cmd = event.readInt();
            int result = event.readInt();
            // Command 1 carries the signature result: 0x00 calls onSigned, 50 onCancel, 0x8a
            // onTimeout, and any other result calls nothing although the listener is already
            // removed; other commands go to onCmdResp.
            if (cmd != 1) {
              onCmdResp(cmd, result);
            } else { // 签名结果
              if (result == OnSignListener.SUCCESS) {
                onSigned();
              } else if (result == OnSignListener.CANCEL) {
                onCancel();
              } else if (result == OnSignListener.TIMEOUT) {
                onTimeout();
              }
            }
          } else {
            // For example, 0xFDC2 calls onDisconnected, while any other nonzero code such as 0x8d
            // is passed to onFail.
            if (errCode == DISCONNECT) {
              onDisconnected();
            } else {
              onFail(errCode);
            }
          }
        }
      }
      //释放资源
      dataListened = null;
    }

    /**
     * 本地停止签名,释放内存变量
     */
    private void stopSignLocal() {
      // Reads the bound panel to find its listener ID and package name.
      SignPanel device = this.device;
      synchronized (this) {
        //改变守护变量值
        setStarted(false);
      }
      //根据mOnSignListenerID移除
      RemoteListener listener = ServiceVariable.removeListener(device.mOnSignListenerID);
      // Null when closeDevice or an earlier event already removed the saved listener.
      if (listener == null) {
        return;
      }
      MasterController.getInstance().uninstallListener(device.packageName, listener);
    }

    public SignPanel getSignPanel() {
      return device;
    }

    void setSignPanel(SignPanel panel) {
      this.device = panel;
    }

    @Override
    public void onDetached() {
      // Only clears the started flag; the listener stays saved in ServiceVariable until removed
      // elsewhere.
      synchronized (this) {
        //改变守护变量值
        setStarted(false);
      }
    }

    /**
     * 签名成功
     */
    public abstract void onSigned();

    /**
     * 签名取消
     */
    public abstract void onCancel();

    /**
     * 签名超时
     */
    public abstract void onTimeout();

    /**
     * 签名异常
     *
     * @param errCode 错误码
     */
    public abstract void onFail(int errCode);

    /**
     * 签名设备被拔出(附带<tt>deviceName</tt>)
     */
    public abstract void onDisconnected();

    /**
     * 响应签名指令
     *
     * @param cmd    指令
     * @param result 指令结果
     */
    public abstract void onCmdResp(int cmd, int result);

    /**
     * Final so subclasses cannot change the event ID this listener answers to.
     */
    @Override
    public final int getEventId() {
      return ID;
    }
  }
}
