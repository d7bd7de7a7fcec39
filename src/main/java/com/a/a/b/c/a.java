package com.a.a.b.c;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public abstract class a
{
	// Picks the stream source by URI scheme: network schemes, local files or anything else
	public InputStream a(URI rootUri) throws IOException
	{
		// A relative URI has a null scheme. The constant-first equals calls keep that from
		// throwing and route it to b.
		final String scheme = rootUri.getScheme();
		if ("http".equals(scheme) || "https".equals(scheme) || "ftp".equals(scheme))
			return c(rootUri);
		else if ("file".equals(scheme))
			return d(rootUri);
		else
			return b(rootUri);
	}

	protected InputStream b(URI rootUri) throws IOException
	{
		return null;
	}

	protected InputStream d(URI uri) throws IOException
	{
		// The caller owns the returned stream and must close it.
		return new BufferedInputStream(uri.toURL().openStream(), 8192);
	}

	protected abstract InputStream c(URI uri) throws IOException;
}
