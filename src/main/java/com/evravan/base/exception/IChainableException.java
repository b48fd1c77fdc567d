package com.evravan.base.exception;

/**
 * Contract for exceptions that link to a cause. exceptionChainToString follows getPrevious through
 * every implementer.
 */
public interface IChainableException {

  public  Exception  getPrevious();             // The Exception that caused this exception, if any
  public      long      getInstanceId();        // The Instance Id, whether the Previous exception is of this type or not.
  public      String    getClassName();         // The Class Name in which this exception occured
  public      String    getMethodName();        // The Method Name in which this exception occured
  public      String    getMessage();           // The exception message
  public      String    toString(boolean printChain);
}
