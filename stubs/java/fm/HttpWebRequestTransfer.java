// Stand-in for the missing fm library class HttpWebRequestTransfer: written from its callers in this repo.
package fm;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

// HTTP transfer over java.net.HttpURLConnection; asynchronous sends run SendBinaryTask on a pool.
public class HttpWebRequestTransfer extends HttpTransfer
{
	private static final String callbackKey = "fm.httpWebRequestTransfer.callback";
	private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory()
	{
		public Thread newThread(Runnable r)
		{
			Thread thread = new Thread(r, "fm-http");
			thread.setDaemon(true);
			return thread;
		}
	});

	@Override
	protected HttpResponseArgs sendInternal(HttpRequestArgs requestArgs)
	{
		return sendBinary(requestArgs);
	}

	@Override
	protected void sendAsyncInternal(HttpRequestArgs requestArgs, SingleAction callback)
	{
		requestArgs.setDynamicValue(callbackKey, callback);
		executor.submit(new SendBinaryTask(this, this, requestArgs, new ResponseForwarder(this, this)));
	}

	public void raiseResponse(HttpResponseArgs responseArgs)
	{
		((SingleAction)responseArgs.getRequestArgs().getDynamicValue(callbackKey)).invoke(responseArgs);
	}

	// Sends the binary content if there is any, else the text content; a JSON reply comes back as
	// text, anything else as bytes. An HTTP error status becomes the response's exception.
	public HttpResponseArgs sendBinary(HttpRequestArgs requestArgs)
	{
		HttpResponseArgs responseArgs = new HttpResponseArgs(requestArgs);
		try
		{
			HttpURLConnection connection = (HttpURLConnection)new URL(requestArgs.getUrl()).openConnection();
			try
			{
				connection.setRequestMethod(requestArgs.getMethod() == null ? "GET" : "POST");
				if (requestArgs.getTimeout() > 0)
				{
					connection.setConnectTimeout(requestArgs.getTimeout());
					connection.setReadTimeout(requestArgs.getTimeout());
				}
				for (Map.Entry<String, String> header : requestArgs.getHeaders().entrySet())
				{
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
				byte[] body = requestArgs.getBinaryContent() != null ? requestArgs.getBinaryContent()
					: requestArgs.getTextContent() != null ? requestArgs.getTextContent().getBytes(StandardCharsets.UTF_8) : null;
				if (body != null)
				{
					connection.setDoOutput(true);
					OutputStream out = connection.getOutputStream();
					out.write(body);
					out.close();
				}
				int status = connection.getResponseCode();
				for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet())
				{
					if (header.getKey() != null && !header.getValue().isEmpty())
					{
						responseArgs.getHeaders().put(header.getKey(), header.getValue().get(0));
					}
				}
				InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
				byte[] content = in == null ? new byte[0] : readAll(in);
				if (status >= 400)
				{
					throw new Exception(status + "::" + new String(content, StandardCharsets.UTF_8));
				}
				String type = connection.getContentType();
				if (type != null && type.startsWith("application/octet-stream"))
				{
					responseArgs.setBinaryContent(content);
				}
				else
				{
					responseArgs.setTextContent(new String(content, StandardCharsets.UTF_8));
				}
			}
			finally
			{
				connection.disconnect();
			}
		}
		catch (Exception ex)
		{
			responseArgs.setException(ex);
		}
		return responseArgs;
	}

	@Override
	public void shutdown()
	{
		executor.shutdown();
	}

	private static byte[] readAll(InputStream in) throws Exception
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}
}
