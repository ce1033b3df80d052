package com.sec.analytics.data.collection;

import com.sec.analytics.data.collection.utils.IOExceptionHandler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Utility class to filter logs on different basis.
 */
public class LogFilter {

	/**
	 * Works on the reader and writer that processFiles opens from the input and output files.
	 */
	private static interface FileProcessorCallback {
		/**
		 * Reads log from the reader and writes the processed output to the
		 * writer.
		 * 
		 * @param br
		 *            buffered reader to read log from input files.
		 * @param bw
		 *            buffered writer to write log.
		 * @throws IOException
		 *             in case of I/O failure.
		 */
		void process(final BufferedReader br, final BufferedWriter bw)
				throws IOException;
	}

	/**
	 * Separator between tag and message in a threadtime line; tag and message are located by its
	 * first occurrence.
	 */
	private static final String THREADTIME_TAG_SUFFIX = ": ";
	/** Log line break. */
	private static final String LINE_SEPARATOR = System.lineSeparator();

	/**
	 * Filters lines of the given input file by the given regexes and appends
	 * them to the given output file.
	 * <p>
	 * In whitelist mode only lines matching at least one of the given regexes
	 * are written; otherwise only lines matching none of them are written.
	 * </p>
	 * 
	 * @param input
	 *            file to read log from.
	 * @param output
	 *            file to write log into.
	 * @param regexes
	 *            to filter lines.
	 * @param whitelist
	 *            switches between whitelist and blacklist regexes.
	 * @throws NullPointerException
	 *             if any of the parameters is null.
	 */
	public static void filterByRegex(final File input, final File output,
			final List<String> regexes, final boolean whitelist) {
		if (regexes == null) {
			throw new NullPointerException("regexes cannot be null");
		}

		if (input == null) {
			throw new NullPointerException("input cannot be null");
		}

		if (output == null) {
			throw new NullPointerException("output cannot be null");
		}

		processFiles(input, output, new FileProcessorCallback() {

			@Override
			public void process(BufferedReader br, BufferedWriter bw)
					throws IOException {
				String eachLine;
				while ((eachLine = br.readLine()) != null) {
					boolean findFlag = false;

					// Every regex is compiled again for every line, and find() matches anywhere in
					// the line. With an empty list nothing matches, so whitelist mode writes
					// nothing and blacklist mode writes every line. A bad regex throws on the
					// first line read.
					for (String eachRegex : regexes) {
						findFlag = Pattern.compile(eachRegex).matcher(eachLine)
								.find();
						if (findFlag) {
							break;
						}
					}

					if (!whitelist) {
						// Writes if not even single string match with each
						// regex.
						if (!findFlag) {
							// readLine strips the line ending, so output always uses the platform
							// separator whatever the input used.
							bw.append(eachLine);
							bw.append(LINE_SEPARATOR);
						}
					} else {
						// Writes if any string matches with any of regex.
						if (findFlag) {
							bw.append(eachLine);
							bw.append(LINE_SEPARATOR);
						}
					}
				}
			}
		});
	}

	/**
	 * Filters lines of the given input file by their tag names and appends
	 * them to the given output file.
	 * <p>
	 * In whitelist mode only lines whose tag is in the given list are
	 * written; otherwise only lines whose tag is not in the list are written.
	 * </p>
	 * 
	 * @param input
	 *            file to read log from.
	 * @param output
	 *            file to write log into.
	 * @param tagNames
	 *            to filter lines.
	 * @param whitelist
	 *            switches between whitelist and blacklist tags.
	 * @throws NullPointerException
	 *             if any of the parameters is null.
	 */
	public static void filterByTagNames(final File input, final File output,
			final List<String> tagNames, final boolean whitelist) {

		if (tagNames == null) {
			throw new NullPointerException("tagNames cannot be null");
		}

		if (input == null) {
			throw new NullPointerException("input cannot be null");
		}

		if (output == null) {
			throw new NullPointerException("output cannot be null");
		}

		processFiles(input, output, new FileProcessorCallback() {

			@Override
			public void process(BufferedReader br, BufferedWriter bw)
					throws IOException {
				String eachLine;
				while ((eachLine = br.readLine()) != null) {

					// Every line must contain ": ", since getTagName throws otherwise. Tag
					// comparison is exact and case-sensitive.
					String tagName = getTagName(eachLine);

					if (!whitelist) {
						if (!tagNames.contains(tagName)) {
							bw.append(eachLine);
							bw.append(LINE_SEPARATOR);
						}
					} else {
						if (tagNames.contains(tagName)) {
							bw.append(eachLine);
							bw.append(LINE_SEPARATOR);
						}
					}

				}
			}

		});
	}

	/**
	 * Extracts log from given log line.
	 * 
	 * @param line
	 *            from which log to be extracted.
	 * @return log from given line.
	 */
	private static String getLogString(final String line) {
		/*
		 * +THREADTIME_TAG_SUFFIX.length() is important to get the actual log
		 * part.
		 */
		return line.substring(line.indexOf(THREADTIME_TAG_SUFFIX)
				+ THREADTIME_TAG_SUFFIX.length());
	}

	/**
	 * Extracts tag name from given log line.
	 * 
	 * @param line
	 *            from which tag to be extracted.
	 * @return tag name from given line.
	 */
	private static String getTagName(final String line) {

		// Example: "D MyTag: hi" gives searchFrom 7 and the space before the tag at 1, so the tag
		// is substring(2, 7) = "MyTag". Without ": " searchFrom is -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException. With no space before the tag it starts at index 0.
		int searchFrom = line.indexOf(THREADTIME_TAG_SUFFIX);
		int itrStart = line.lastIndexOf(' ', searchFrom);

		/*
		 * Needed in case of tag ends with whitesapce(s).
		 */
		while (searchFrom == itrStart + 1) {
			// Each pass moves the end back over one trailing space and finds the space before it.
			// For "D Tag  : x" the end goes 7, 6, 5, giving "Tag" from index 2.
			itrStart--;
			itrStart = line.lastIndexOf(' ', itrStart);
			searchFrom--;
		}
		itrStart++;

		return line.substring(itrStart, searchFrom);
	}

	private static void processFiles(final File input, final File output,
			final FileProcessorCallback callback) {
		IOExceptionHandler.process(new IOExceptionHandler.IOProcessors<BufferedReader, BufferedWriter>() {

			@Override
			public void closeIn(BufferedReader t) throws IOException {
				t.close();
			}

			@Override
			public void closeOut(BufferedWriter t) throws IOException {
				t.close();
			}

			@Override
			public void flush(BufferedWriter t) throws IOException {
				t.flush();
			}

			@Override
			public BufferedReader openIn() throws IOException {
				return new BufferedReader(new FileReader(input));
			}

			@Override
			public BufferedWriter openOut() throws IOException {
				// Opened in append mode, so earlier content of output is kept and repeated calls
				// accumulate.
				return new BufferedWriter(new FileWriter(output, true));
			}

			@Override
			public void process(BufferedReader in, BufferedWriter out)
					throws IOException {
				callback.process(in, out);
			}
		});
	}

	/**
	 * Removes duplicate logs which found in contiguous manner in input file.
	 * A line whose tag name is not a key of {@code tagNameRegexMap}, or whose
	 * log does not match the pattern mapped to its tag, is always written and
	 * ends the current sequence. For a matching line the matched text and its
	 * position are remembered; a following matching line whose log holds the
	 * same text at the same position is considered to be a duplicate and
	 * removed.
	 * 
	 * @param input
	 *            file to read log from.
	 * @param output
	 *            file to write log into.
	 * @param tagNameRegexMap
	 *            mapping of tag name with the pattern used to find duplicates.
	 * @throws NullPointerException
	 *             if any of the parameters is null.
	 */
	public static void removeContiguousDuplicates(final File input,
			final File output,
			final Map<String, Pattern> tagNameRegexMap) {
		
		if (tagNameRegexMap == null) {
			throw new NullPointerException(
					"tagNameStartCharactersMap cannot be null");
		}

		if (input == null) {
			throw new NullPointerException("input cannot be null");
		}

		if (output == null) {
			throw new NullPointerException("output cannot be null");
		}

		processFiles(input, output, new FileProcessorCallback() {

			@Override
			public void process(BufferedReader br, BufferedWriter bw)
					throws IOException {
				
				// Text and start/end of the match in the message of the last written matching
				// line. A null previousTagGroup means no sequence is open.
				int previousGroupStart = -1;
				int previousGroupEnd = -1;
				String previousTagGroup = null;

				String eachLine;
				while ((eachLine = br.readLine()) != null) {

					String tagName = getTagName(eachLine);
					String logString = getLogString(eachLine);

					if (tagNameRegexMap.containsKey(tagName)) {
						Pattern regexPattern = tagNameRegexMap
								.get(tagName);
						Matcher matcher = regexPattern.matcher(logString);

						if (matcher.find()) {
							
							// The remembered text is looked up at the same position in this
							// message, not at the current match. Example with pattern \d+: "count
							// 5 done" remembers "5" at 6..7; "count 5 again" holds "5" at 6..7 and
							// is dropped; "count 7" is written and remembers "7". The state is not
							// kept per tag, so a line of another mapped tag can also be dropped.
							if (previousTagGroup != null) {
								// A log shorter than the previous match cannot
								// be a duplicate.
								boolean sameGroup = previousGroupEnd <= logString.length()
										&& logString.substring(previousGroupStart,
												previousGroupEnd).equals(previousTagGroup);
								// A different text starts a new sequence from this line's match.
								if(!sameGroup) {
									previousTagGroup = matcher.group();
									previousGroupStart = matcher.start();
									previousGroupEnd = matcher.end();
									
									// Writes in output.
									bw.append(eachLine);
									bw.append(LINE_SEPARATOR);
								}
							} else {

								previousTagGroup = matcher.group();
								previousGroupStart = matcher.start();
								previousGroupEnd = matcher.end();
								
								// Writes in output.
								bw.append(eachLine);
								bw.append(LINE_SEPARATOR);
							}

						} else {

							// Writes in output.
							bw.append(eachLine);
							bw.append(LINE_SEPARATOR);
							
							// A written line that does not match ends the sequence, so the next
							// matching line is always written.
							previousTagGroup = null;
						}
					} else {						
						// Writes in output.
						bw.append(eachLine);
						bw.append(LINE_SEPARATOR);
						
						previousTagGroup = null;
					}
				}
			}
		});
	}

	/**
	 * Writes each line of the given input file followed by the given
	 * delimiter into the given output file.
	 * 
	 * @param input
	 *            file to read log from.
	 * @param output
	 *            file to write log into.
	 * @param delimiter
	 *            new and custom delimiter.
	 * @throws NullPointerException
	 *             if any of the parameters is null.
	 */
	public static void replaceLogDelimiter(final File input,
			final File output, final String delimiter) {

		if (delimiter == null) {
			throw new NullPointerException("delimiter cannot be null");
		}

		if (input == null) {
			throw new NullPointerException("input cannot be null");
		}

		if (output == null) {
			throw new NullPointerException("output cannot be null");
		}

		processFiles(input, output, new FileProcessorCallback() {

			@Override
			public void process(BufferedReader br, BufferedWriter bw)
					throws IOException {
				String eachLog;
				// The delimiter follows every line, the last one included, and no line separator
				// is written: lines "a" and "b" with ";" give "a;b;".
				while ((eachLog = br.readLine()) != null) {

					// Writes log in output.
					bw.append(eachLog);

					// Writes new log delimiter in output.
					bw.append(delimiter);
				}
			}
		});

	}
}
