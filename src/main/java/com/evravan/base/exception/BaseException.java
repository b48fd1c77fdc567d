/*
 * Checked exception that can be chained: each instance keeps a message, an optional cause, the
 * origin class and method, named parameters and attributes, and a logging context read when it is
 * built. An id made from the clock ties a chain together, because wrapping another
 * IChainableException copies that link's id and stack trace. toString() renders one link as a
 * timestamped report. toString(true) walks the chain of causes through exceptionChainToString.
 * logExceptiontoFile writes the relevant stack trace to a dated log file.
 */
package com.evravan.base.exception;

import com.evravan.base.logs.BaseLogger;
import com.evravan.base.util.StringUtils;

import java.io.File;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BaseException extends Exception implements IChainableException, Serializable {

  //Instance fields
  private     Exception previous;
  protected   String    message        = "**";
  private     String    className      = "";
  private     String    methodName     = "";
  /**
   * Epoch milliseconds times 100 plus a random 0 to 99, so the last two digits tell apart
   * exceptions made in the same millisecond; getReadableInstanceId splits it back into parts.
   */
  private     long      instanceId     = new Date().getTime() * 100 + (long)(Math.random() * 100);
  private     Map<String, Object> parameters = new HashMap<String, Object>();
  private     Map<String, Object> attributes = new HashMap<String, Object>();
  /**
   * Read once as the object is built, so it shows the logging context at construction time, not at
   * the time the exception is printed.
   */
  private     String              loggingContext = BaseLogger.getContext();
  private String firstArgumet;
  private String secondArgument;
  
  /**
   * Keeps the cause's message and hands the cause on to Throwable.
   */
  public BaseException(Exception exe){
	  // A null cause gives the placeholder message "**", the same as the field's default.
	  this(exe == null ? "**" : exe.getMessage(), exe);
  }

  private static final long serialVersionUID = 2666444407559258909L;

  /**
   * The delegated constructor sets the message to inMessage, and it is then overwritten with the
   * cause's full printed stack trace, which is what toString shows under Message.
   */
  public BaseException(String inClassName, String inMethodName, String inMessage, Exception inPrevious) {
    this(inMessage, inPrevious);
    StringWriter stringWriter = new StringWriter();
    inPrevious.printStackTrace(new PrintWriter(stringWriter));
    String stackTrace = stringWriter.toString();
    this.message      = stackTrace;
    this.className    = inClassName;
    this.methodName   = inMethodName;
  }
  
public BaseException(String className, String methodName, String exceptionKey,
		String firstArgumet) {
	// Delegates to the three-argument constructor, so exceptionKey becomes the message.
	this(className, methodName, exceptionKey);
	this.firstArgumet = firstArgumet;
}


public BaseException(String inMessage, Exception inPrevious) {
    super(inMessage, inPrevious);

    this.message    = inMessage;
    this.previous   = inPrevious;

    // Adopting the cause's id makes every chainable link in a chain report the same instance id,
    // and copying its stack trace makes this link print where the first failure happened rather
    // than where it was wrapped.
    if (this.previous instanceof IChainableException) {
    	this.instanceId = ((IChainableException)this.previous).getInstanceId();
    	setStackTrace(inPrevious.getStackTrace());
    }
  }

  public BaseException(String inMessage, int exitValue){
    super(inMessage);

    this.message    = inMessage;

    if (this.previous instanceof IChainableException) {
    	this.instanceId = ((IChainableException)this.previous).getInstanceId();
    }
  }

  public BaseException(String inMessage){
    super(inMessage);

    this.message    = inMessage;

    if (this.previous instanceof IChainableException) {
    	this.instanceId = ((IChainableException)this.previous).getInstanceId();
    }
  }

  public BaseException(String inClassName, String inMethodName, String inMessage) {
    this(inMessage);
    this.className     = inClassName;
    this.methodName    = inMethodName;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer();
    // The timestamp is the moment of formatting, not of construction, so repeated calls print
    // different times.
    SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
    String dateStr=sdf.format(new Date());
    sb.append("\n===>@" + dateStr);
    sb.append("\n" + this.getClass().getName());
    sb.append("\n  Instance Id: " + getReadableInstanceId(this.instanceId));
    sb.append("\n  Logging Context: " + this.loggingContext);
    // The origin lines are left out when the class or method name is empty, as it is after the
    // one- and two-argument constructors.
    if(!StringUtils.isEmpty(this.className)) {
      sb.append("\n  Class Origin: " + this.className);
    }
    if(!StringUtils.isEmpty(this.methodName)) {
      sb.append("\n  Method Origin: " + this.methodName);
    }
    sb.append("\n  Message: " + this.message);
    // Each map adds a section only when it holds entries; see mapToString.
    sb.append(mapToString("Parameters", this.parameters));
    sb.append(mapToString("Attributes", this.attributes));
    return sb.toString();
  }
	
	/**
	 * Writes the cause's stack trace, or this exception's own when there is no cause, to
	 * /logs/errlogs/<fileName>_ddMMMyyyy_HHmmss.log. The folders are made when missing. Any failure
	 * is printed and swallowed, never thrown.
	 */
	public void logExceptiontoFile(String fileName)
	{
		PrintWriter fw=null;
		try
		{
			String dirPath="/logs/errlogs";
			File f=new File(dirPath);
			if(!f.exists())
				f.mkdirs();
			
			SimpleDateFormat sdf = new SimpleDateFormat("ddMMMyyyy_HHmmss");
			fileName+="_"+sdf.format(new Date())+".log";
			fw=new PrintWriter(dirPath+"/"+fileName);
			(previous != null ? previous : this).printStackTrace(fw);
			fw.flush();
			fw.close();
		}
		catch(Exception exe)
		{
			exe.printStackTrace();
		}
		
	}
	
  /**
   * With printChain, every link of the chain of causes; else this exception alone, as toString().
   */
  public String toString(boolean printChain) {
    return printChain ? exceptionChainToString(this, 1) : toString();
  }

  /**
   * Numbers each link starting from level and recurses through getPrevious() while the link is an
   * IChainableException; the first link that is not one ends the walk with its full stack trace.
   * For example, a BaseException wrapping a BaseException that wraps an IOException prints [1],
   * then [2], then [3] with the IOException's trace. A null link adds only a newline, and that is
   * how a chain made only of chainable links ends.
   */
  static String exceptionChainToString(Exception e, int level) {
    StringBuffer strReturn = new StringBuffer();

    if (e != null) {
      strReturn.append("\n[" + level + "] " + e.toString());

      if (e instanceof IChainableException) {
        IChainableException ce = (IChainableException)e;
        strReturn.append(exceptionChainToString(ce.getPrevious(), ++level));

      } else {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        strReturn.append("\n\n" + sw.toString());
      }
    }
    strReturn.append("\n");

    return new String(strReturn);
  }

  /**
   * Splits the id into the high millisecond digits, the low eight digits less the last two, and
   * the random suffix: 123456789012345 gives 1234567, 89012345/100 = 890123 and 45, so the result
   * is "1234567-890123-45".
   */
  static String getReadableInstanceId(long instanceId) {
    long id1 = instanceId / 100000000;
    long id2 = (instanceId % 100000000) / 100;
    long id3 = instanceId % 100;

    return id1 + "-" + id2 + "-" + id3;
  }

  /**
   * Returns an empty string for a null or empty map. Otherwise it returns a heading and one
   * indented key: value line per entry, in the map's iteration order, which is unordered for the
   * HashMaps used here.
   */
  static String mapToString(String mapName, Map<String, Object> map) {
    if(null == map) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    if(map.size() != 0) {
      sb.append("\n  [--" + mapName + "--]");
      Set<String> keySet = map.keySet();
      Iterator<String> keyIter = keySet.iterator();
      Object tmpKey = null;
      Object tmpValue = null;
      while (keyIter.hasNext()) {
        tmpKey = keyIter.next();
        tmpValue = map.get(tmpKey);
        sb.append("\n    " + tmpKey + ": " + tmpValue);
      }
    }
    return sb.toString();
  }

  public String getClassName() {
    return this.className;
  }

  /**
   * Overrides Throwable.getMessage to return the local field, so callers see the stack-trace
   * message set by the four-argument constructor.
   */
  public String getMessage() {
    return this.message;
  }

  public String getMethodName() {
    return this.methodName;
  }

  public Exception getPrevious() {
    return this.previous;
  }

  public long getInstanceId() {
    return this.instanceId;
  }

  public String getReadableInstanceId() {
    return getReadableInstanceId(this.instanceId);
  }

  public String getChainedExceptionMessages() {
    return this.toString(true);
  }

  public String getChainedExceptionMessagesHtml() {
    // HTML form of the full chain, with each newline turned into a <br> tag.
    return StringUtils.replaceWith(this.toString(true), "\n", "<br>");
  }

  /**
   * A null name is ignored and a null value is stored as the string "null", so the entry still
   * shows in toString; a repeated name replaces the earlier value.
   */
  public void setParameter(String parameterName, Object parameterValue) {
    if(null == parameterName) {
      return;
    }
    if(null == parameterValue) {
      this.parameters.put(parameterName, "null");
    } else {
      this.parameters.put(parameterName, parameterValue);
    }
  }

  /**
   * Follows the same rules as setParameter, but uses a separate map that toString prints under
   * Attributes.
   */
  public void setAttribute(String attributeName, Object attributeValue) {
    if(null == attributeName) {
      return;
    }
    if(null == attributeValue) {
      this.attributes.put(attributeName, "null");
    } else {
      this.attributes.put(attributeName, attributeValue);
    }
  }

	public String getLoggingContext() {
		return loggingContext;
	}
	public void setLoggingContext(String loggingContext) {
		this.loggingContext = loggingContext;
	}
	
	public String getFirstArgumet() {
		return firstArgumet;
	}
	public void setFirstArgumet(String firstArgumet) {
		this.firstArgumet = firstArgumet;
	}
	
	public String getSecondArgument() {
		return secondArgument;
	}
	public void setSecondArgument(String secondArgument) {
		this.secondArgument = secondArgument;
	}
}
