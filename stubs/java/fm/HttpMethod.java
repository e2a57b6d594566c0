// Stand-in for the missing fm library class HttpMethod: written from its callers in this repo.
package fm;

public enum HttpMethod
{
	Post;
}
