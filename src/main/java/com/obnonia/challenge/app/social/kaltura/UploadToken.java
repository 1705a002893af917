package com.obnonia.challenge.app.social.kaltura;

import com.kaltura.client.KalturaApiException;
import com.kaltura.client.KalturaClient;
import com.kaltura.client.services.KalturaUploadTokenService;
import com.kaltura.client.types.KalturaMediaEntry;
import com.kaltura.client.types.KalturaUploadToken;
import com.kaltura.client.types.KalturaUploadedFileTokenResource;
import com.obnonia.challenge.core.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Observable;

/**
 * Uploads a media file to Kaltura in chunks through an upload token and attaches it to an entry.
 * Observers get the percentage sent so far (an Integer from 0 to 100) after each chunk, on the
 * uploading thread.
 */
public class UploadToken extends Observable {

	/**
	 * One mebibyte per chunk, e.g. a 2.5 MiB file goes as 1, 1 and 0.5 MiB, reported as 40, 80 and
	 * 100 percent.
	 */
	private static final int CHUNK_SIZE = 1024 * 1024;

	private final String filePath;
	private final KalturaClient client;
	/** Tries of each chunk before the upload fails. */
	private final int attempts;

	private volatile boolean startUpload;
	private volatile boolean aborted;
	private KalturaMediaEntry newEntry;

	/**
	 * @param filePath the file to upload
	 * @param client a client whose session is set before the upload starts
	 * @param attempts tries of each chunk
	 */
	public UploadToken(String filePath, KalturaClient client, int attempts) {
		this.filePath = filePath;
		this.client = client;
		this.attempts = attempts;
	}

	/**
	 * The upload only runs once this is set to true.
	 */
	public void setStartUpload(boolean startUpload) {
		this.startUpload = startUpload;
	}

	/**
	 * Stops the upload before its next chunk; the upload then returns false.
	 */
	public void abort() {
		this.aborted = true;
	}

	/**
	 * The entry the file was attached to, as Kaltura returned it.
	 */
	public KalturaMediaEntry getNewEntry() {
		return newEntry;
	}

	/**
	 * Uploads the file and attaches it to the entry, blocking until done.
	 *
	 * @return true only if the whole file was uploaded and attached to the entry
	 * @throws KalturaApiException if a chunk fails on every try, or the attach fails
	 * @throws IOException if the file can't be read
	 */
	public boolean uploadMediaFileAndAttachToEmptyEntry(String tag, KalturaMediaEntry entry, String filePath)
			throws KalturaApiException, IOException {
		// Checked before any network call, so no token is created for an upload not started or
		// already aborted.
		if (!startUpload || aborted) {
			return false;
		}
		File file = new File(filePath != null ? filePath : this.filePath);
		long size = file.length();
		KalturaUploadTokenService service = client.getUploadTokenService();
		KalturaUploadToken token = service.add();

		RandomAccessFile in = new RandomAccessFile(file, "r");
		try {
			long uploaded = 0;
			KalturaUploadToken result;
			do {
				// CHUNK_SIZE bounds the cast to int. An empty file still runs one round with a
				// zero-length chunk marked final.
				int length = (int) Math.min(CHUNK_SIZE, size - uploaded);
				byte[] chunk = new byte[length];
				in.seek(uploaded);
				in.readFully(chunk);
				boolean resume = uploaded > 0;
				boolean finalChunk = uploaded + length >= size;
				// Reset so the retry loop runs until this chunk is accepted.
				result = null;
				for (int attempt = 1; result == null; attempt++) {
					// Checked before every try; chunks already sent stay on the token, and finally
					// still closes the file.
					if (aborted) {
						return false;
					}
					try {
						// The first chunk starts the file, the next ones are written at their offset.
						result = service.upload(token.id, new ByteArrayInputStream(chunk), file.getName(), length, resume,
								finalChunk, resume ? uploaded : -1);
					} catch (KalturaApiException e) {
						// With attempts of 1 or less the first failure already reaches the limit,
						// so there is always one try.
						if (attempt >= attempts) {
							throw e;
						}
						Logger.warn(tag, "Chunk at " + uploaded + " failed, retrying: " + e.getMessage());
					}
				}
				uploaded += length;
				setChanged();
				// An empty file reports 100 instead of dividing by zero.
				notifyObservers(Integer.valueOf(size > 0 ? (int) (uploaded * 100 / size) : 100));
			} while (uploaded < size);
			// result is the answer to the final chunk; unless Kaltura counts the whole file,
			// nothing is attached.
			if (result.uploadedFileSize < size) {
				Logger.warn(tag, "Kaltura has " + result.uploadedFileSize + " of " + size + " bytes");
				return false;
			}
		} finally {
			in.close();
		}

		KalturaUploadedFileTokenResource resource = new KalturaUploadedFileTokenResource();
		resource.token = token.id;
		// getNewEntry returns the attached entry only after this call.
		newEntry = client.getMediaService().addContent(entry.id, resource);
		return newEntry != null;
	}
}
