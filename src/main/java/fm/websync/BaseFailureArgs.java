/*
 * Holds the exception and retry flag of a failed operation, and reads an error code and message
 * out of the exception text. A message of the form "code::text" is split at "::", so
 * "401::Unauthorized" gives code 401 and message "Unauthorized". A message without "::" gives code
 * -1 and the whole message as the message. The static forms take any exception, and the instance
 * forms apply them to the stored one.
 */
package fm.websync;

import fm.IntegerHolder;
import fm.ParseAssistant;
import fm.StringExtensions;

/**
 * Base class for failure argument instances.
 */
public abstract class BaseFailureArgs extends BaseOutputArgs
{
	// Fields.
	private Exception _exception;
	private boolean _retry;

	// Constructors.

	protected BaseFailureArgs()
	{
	}

	// Methods.

	static int getErrorCode(Exception exception)
	{
		// -1 is the result for a null exception, an empty message, a message with no "::", or an
		// exception during parsing.
		int errorCode = -1;

		try
		{
			if ((exception != null) && (!StringExtensions.isNullOrEmpty(exception.getMessage())) && (StringExtensions.indexOf(exception.getMessage(), "::") > -1))
			{
				String errorCodeMessage = StringSplitter.split(exception.getMessage(), "::")[0];
				IntegerHolder errorCodeHolder = new IntegerHolder(-1);
				// The holder starts at -1, and the boolean result is not checked, so the code
				// stays -1 unless the parse stores a value.
				ParseAssistant.tryParseInteger(errorCodeMessage, errorCodeHolder);
				errorCode = errorCodeHolder.getValue();
			}
		}
		catch (Exception ex)
		{
			// Parsing error.
			errorCode = -1;
		}

		return errorCode;
	}

	public int getErrorCode()
	{
		return getErrorCode(getException());
	}

	static String getErrorMessage(Exception exception)
	{
		String errorMessage = null;

		try
		{
			if ((exception != null) && (!StringExtensions.isNullOrEmpty(exception.getMessage())))
			{
				// If splitting yields no second piece, the index error is caught below and the
				// result becomes null.
				if (StringExtensions.indexOf(exception.getMessage(), "::") > -1)
					errorMessage = StringSplitter.split(exception.getMessage(), "::")[1];
				else
					errorMessage = exception.getMessage();
			}
		}
		catch (Exception ex)
		{
			// Parsing error.
			errorMessage = null;
		}

		return errorMessage;
	}

	public String getErrorMessage()
	{
		return getErrorMessage(getException());
	}

	public Exception getException() 
	{
		return _exception;
	}

	public boolean getRetry() 
	{
		return _retry;
	}
	
	public void setException(Exception value) 
	{
		_exception = value;
	}
	
	public void setRetry(boolean value) 
	{
		_retry = value;
	}
}
