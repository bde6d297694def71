/*
 * Offers a whitespace test and a length-limited shortening for display, where characters up to 127
 * count as one unit and all others as two.
 */
package unnamed;

public class StringUtils
{
  /**
   * True for null, for an empty sequence, or when every character passes Character.isWhitespace.
   */
  public static boolean isBlank(CharSequence cs)
  {
	  boolean res = true;
	  if(cs != null){
		  int strLen = cs.length();
		  if(strLen != 0){
			  for(int i=0; i<strLen; i++){
				  if(! Character.isWhitespace(cs.charAt(i))){
					  res = false;
					  break;
				  }
			   }
		  }
	  }
	  return res;
  }

  public static boolean isNotBlank(CharSequence cs)
  {
    return !isBlank(cs);
  }

  /**
   * Example: "ab中" with maxByteLength 3 counts a=1, b=2, 中=4; 4 exceeds 3, so the result is "ab",
   * or "ab..." when ellipsize is true. The appended dots are not counted against the limit.
   */
  public static String ellipsize(String text, int maxByteLength, boolean ellipsize)
  {
	  String res = "";
	  if(text != null){
		String temp = replaceNewlines(text);
		int curNum = 0;
		StringBuilder out = new StringBuilder();
		char[] tempChar = temp.toCharArray();
		boolean trimed = false;
		for(int i = 0; i < tempChar.length; i++){
			boolean isAscii = tempChar[i] <= 127 ? true:false;
			curNum += (isAscii? 1:2);
			if(curNum > maxByteLength){
				trimed = true;
				break;
			}
			out.append(tempChar[i]);
		}
		if(ellipsize && trimed){
			out.append("...");
		}
		res = out.toString();
	  }
	  return res;
  }

  /**
   * Null becomes an empty string; each newline character becomes a space, while carriage returns
   * are left as they are.
   */
  public static String replaceNewlines(String str)
  {
	  if(str == null)
		  str = "";
    return str.replaceAll("\\n", " ");
  }
}
