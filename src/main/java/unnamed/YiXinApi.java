/*
 * Groups constants for exchanging intents with another app's SDK: app identifiers, two certificate
 * strings, action names, extra keys, a URI scheme prefix, a package and an entry activity name, a
 * permission name, a timeout, and SDK type and mode values. There are no methods. Every field of
 * an interface is implicitly public static final, and the String, int and long ones here are
 * compile-time constants copied into the classes that use them, so changing a value needs those
 * classes recompiled.
 */
package unnamed;

public abstract interface YiXinApi
{
  /**
   * Configured identifier for this app; SECRET_KEY further down is configured the same way.
   */
  public static final String APP_ID = "YOUR_YIXIN_APP_ID";
  /**
   * Two long single-line literals; nothing in this interface reads or checks them.
   */
  public static final String CERT_PRIMARY = "3082019f30820108a003020102020450d3f283300d06092a864886f70d010105050030133111300f060355040313086368696e6174656c3020170d3132313232313035323431395a180f32303632313230393035323431395a30133111300f060355040313086368696e6174656c30819f300d06092a864886f70d010101050003818d00308189028181009ec811f81e259d74109087d546a6b5cf0d4372a5c095c3de42db8dad608698bb9885d0afed6b1fb8188eec5a51dc086e7a9ef00a2071ec92f586a8faf9a3587a98d09a6e45bb3858f4a3ff1052140fa3ece902518bafe1935351a822eae166825b31f09fb0f25cd96fe3ee7b6b3f0d6fa20126a110f5af481097325a7f0c442b0203010001300d06092a864886f70d010105050003818100776f185197eb6f104a81269ac79d9f9aa02e570d535ea5082e9838a816eecce344fe70b222ec1a7ccb2c3d5ca9331d305f0925c2b111eebecdc42adbd34c85e1f1eb636c2589fcafe23d63ac48bbce8f0ac0ddbb5a72bbe13ee2273a18a7844365102d6395eebfef266a263c8b3ca8196bfda79375534d22b5be5a8a13c08ea8";
  public static final String CERT_SECONDARY = "3082030d308201f5a003020102020401cc2ba1300d06092a864886f70d01010b05003037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f6964204465627567301e170d3133303231373232333431305a170d3433303231303232333431305a3037310b30090603550406130255533110300e060355040a1307416e64726f6964311630140603550403130d416e64726f696420446562756730820122300d06092a864886f70d01010105000382010f003082010a0282010100a986894ad9e5faad066d576366d07bb7ab37ad97bb1691b01786d4a37202e7b71115a18392daef2639d8aa6d1c3ac9258c0ab75d006f34bc0273be63000c143843a8ef6ceda0f1de4426fab56c92a59e92d45874831746d39f8982ff89c674d286287b2d749cccd04ce112acb9ffb574a1da7d00188680562adfabe3b03bfef01cdb2e1452e9849f3269378d291bb7525b2f02d0a68725ab1237fd09d3c7e24746160b6a105fc4c781a89cd2aaeec98bcff24cc9916baab82bba79a14299593a543523bb1f327a56947908300b5713b6dd490bc7339d661bd356f2d4c453b78074974b48fd1c5b4ea48e3cb8603ef3cde0dfbf1e3bc2b9d7cb6505f9861b49150203010001a321301f301d0603551d0e041604147f7ead059498d489e43eb0e1a3a8fa57798aa205300d06092a864886f70d01010b050003820101007b650f42089d53e4486c4f0f0eb0fcda466aecd52cf9ce1af4bb48e540031e3b1cd76dc153173b823951882ba8c1790b7eb8f735deb222e0705884980d3fd1507777a82c9ff0cc8b4f6f98cb8ee219fc816fcbea1969055a913e0b7c10fa6af8dfeefc5cb79c88c3d420bb25bb7823610fdc48398b42486b0797d15ac4275138d7a4c7aa49f907efd80c26fc3e498492d633dbb1b866ac1fa42e39e26d27b9512d2cb1850e07ae924c0b2842d2a52c5216b927ed5267876ace7c6b737c05740c623f24cff28c9b23a514bc0daa510d25c646b5c45bf3c5a0f81d176eb9f454d1ef611aaae461cb8fb3ed01baf9017cda4801bd99d2bf3ef327a4ba7b7a0dc517";
  /**
   * Stored as a long; its unit is not stated here.
   */
  public static final long TIMEOUT = 10000L;
  /**
   * Keys beginning _yxmessage_ name intent extras for a message: the sending package, the SDK
   * version, the content and a checksum.
   */
  public static final String EXTRA_APP_PACKAGE = "_yxmessage_appPackage";
  public static final String EXTRA_SDK_VERSION = "_yxmessage_sdkVersion";
  public static final String EXTRA_CONTENT = "_yxmessage_content";
  public static final String EXTRA_CHECKSUM = "_yxmessage_checksum";
  /**
   * Prefix for URIs in this scheme, followed by the target package name.
   */
  public static final String SCHEME_PREFIX = "yixin://";
  public static final String PACKAGE_NAME = "im.yixin";
  /**
   * Action names for a message, for handling app registration and for handling unregistration,
   * then the entry activity class name and the permission name used with them.
   */
  public static final String ACTION_MESSAGE = "im.yixin.sdk.Intent.ACTION_MESSAGE";
  public static final String ACTION_HANDLE_APP_REG = "im.yixin.sdk.Intent.ACTION_HANDLE_APP_REG";
  public static final String ACTION_HANDLE_APP_UNREGISTER = "im.yixin.sdk.Intent.ACTION_HANDLE_APP_UNREGISTER";
  public static final String ENTRY_ACTIVITY = "im.yixin.sdk.communication.YXEntryActivity";
  public static final String PERMISSION_MESSAGE = "im.yixin.sdk.permission.YIXIN_SDK_MESSAGE";
  /**
   * Keys beginning _yxapi_ carry the command type, the request transaction, and the response's
   * error code, error text and transaction.
   */
  public static final String EXTRA_COMMAND_TYPE = "_yxapi_command_type";
  public static final String EXTRA_REQ_TRANSACTION = "_yxapi_basereq_transaction";
  public static final String EXTRA_RESP_ERRCODE = "_yxapi_baseresp_errcode";
  public static final String EXTRA_RESP_ERRSTR = "_yxapi_baseresp_errstr";
  public static final String EXTRA_RESP_TRANSACTION = "_yxapi_baseresp_transaction";
  public static final String SECRET_KEY = "YOUR_SECRET_KEY";
  /**
   * Both the SDK type and the mode are 1.
   */
  public static final int SDK_TYPE = 1;
  public static final int SDK_MODE = 1;
}
