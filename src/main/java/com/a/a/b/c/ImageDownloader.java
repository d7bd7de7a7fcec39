/*
 * Opens an input stream for an image URI according to its scheme. getStream sends http, https and
 * ftp to getStreamFromNetwork, which each subclass must supply. It sends file URIs to a buffered
 * URL stream, and every other scheme, a null one included, to getStreamFromOtherSource.
 */
package com.a.a.b.c;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public abstract class ImageDownloader
{
	// Picks the stream source by URI scheme: network schemes, local files or anything else
	public InputStream getStream(URI uri) throws IOException
	{
		// A relative URI has a null scheme. The constant-first equals calls keep that from
		// throwing and route it to getStreamFromOtherSource.
		final String scheme = uri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme))
			return getStreamFromNetwork(uri);
		else if ("file".equals(scheme))
			return getStreamFromFile(uri);
		else
			return getStreamFromOtherSource(uri);
	}

	/**
	 * Serves every scheme that getStream does not route elsewhere. Subclasses may override it;
	 * without an override getStream returns null for such URIs, so callers must check for null.
	 */
	protected InputStream getStreamFromOtherSource(URI uri) throws IOException
	{
		return null;
	}

	protected InputStream getStreamFromFile(URI uri) throws IOException
	{
		// The caller owns the returned stream and must close it.
		return new BufferedInputStream(uri.toURL().openStream(), 8192);
	}

	protected abstract InputStream getStreamFromNetwork(URI uri) throws IOException;
}
