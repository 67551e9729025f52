/*
 * Finds the part of a host name made of its matching suffix rule plus one more label, using two
 * sorted, newline-separated rule lists held as raw bytes: ordinary and wildcard rules, and
 * exception rules. The lists are read once, on first use, from a bundled resource by whichever
 * thread first calls findRule. Other callers block on a one-count latch until that load ends, even
 * if it fails. setListBytes can supply the lists directly instead. Lookups compare UTF-8 bytes by
 * binary search, so no per-rule strings are built.
 */
package app.domain;

import platform.FallbackAdManager;

import app.annotations.DataReader;
import app.annotations.InputSource;
import app.annotations.IoUtils;

import app.core3.StringFormatter;
import codec.StringDecoder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.IDN;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public final class DomainSuffixResolver {
	private byte[] ruleBytes;
	private byte[] exceptionBytes;
	private static final byte[] WILDCARD_RULE;
	private static final String[] EMPTY_RULES;
	private static final String[] DEFAULT_RULE;
	/**
	 * ASCII '!' marks an exception rule in the first label of a returned rule.
	 */
	private static final byte EXCEPTION_PREFIX = 33;
	public static String PUBLIC_SUFFIX_RESOURCE;
	private static final DomainSuffixResolver INSTANCE;
	/**
	 * Opened once by loadListSafely's finally block, or by setListBytes, so waiters are released
	 * even when loading fails.
	 */
	private final CountDownLatch loadedLatch;
	private final AtomicBoolean loadStarted;

	public static DomainSuffixResolver getInstance() {
		return INSTANCE;
	}

	/**
	 * Labels are matched against the Unicode form, but the result is built from the input's own
	 * labels. This keeps the caller's encoding and assumes both forms split into the same number
	 * of labels. A domain that is exactly a rule gives null. With four labels and a plain
	 * two-label rule, endIndex = 4 - 3 = 1, so the last three labels are returned. An exception
	 * rule of three labels gives endIndex = 4 - 3 = 1 as well, because the exception rule itself
	 * already counts as the registrable part.
	 */
	public String getEffectiveTldPlusOne(final String domain) {
		if (domain == null) {
			throw new NullPointerException(StringDecoder.decode(new byte[] {}, ""));
		}
		final String unicodeDomain = IDN.toUnicode(domain);
		final String[] splitDomain = unicodeDomain.split(StringDecoder.decode(new byte[] {}, ""));
		String[] rule = this.findRule(splitDomain);
		final int endIndex;
		if (splitDomain.length == rule.length && rule[0].charAt(0) != EXCEPTION_PREFIX) {
			return null;
		}
		if (rule[0].charAt(0) == EXCEPTION_PREFIX) {
			endIndex = splitDomain.length - rule.length;
		}
		else {
			endIndex = splitDomain.length - (rule.length + 1);
		}
		final StringBuilder sb = new StringBuilder();
		final String[] originalSplitDomain = domain.split(StringDecoder.decode(new byte[] {}, ""));
		for (int i = endIndex; i < originalSplitDomain.length; ++i) {
			sb.append(originalSplitDomain[i]);
			sb.append('.');
		}
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	/**
	 * Only the thread that wins the compareAndSet loads the list. All others wait on the latch,
	 * and an interrupt while waiting is ignored, so a missing list then shows up as the
	 * IllegalStateException.
	 */
	private String[] findRule(final String[] domainLabels) {
		if (!this.loadStarted.get() && this.loadStarted.compareAndSet(false, true)) {
			this.loadListSafely();
		}
		else {
			try {
				this.loadedLatch.await();
			}
			catch (InterruptedException e) {
				// Interruption is ignored; a list that is still missing fails below.
			}
		}
		synchronized (this) {
			if (this.ruleBytes == null) {
				throw new IllegalStateException(StringDecoder.decode(new byte[] {}, ""));
			}
		}
		final byte[][] domainLabelsBytes = new byte[domainLabels.length][];
		for (int i = 0; i < domainLabels.length; ++i) {
			domainLabelsBytes[i] = domainLabels[i].getBytes(StringFormatter.UTF_8);
		}
		String exactMatch = null;
		// Starting at label 0 tries the longest suffix first, so the first hit is the longest
		// exact rule.
		for (int i = 0; i < domainLabelsBytes.length; ++i) {
			final String exactRule = searchRule(this.ruleBytes, domainLabelsBytes, i);
			if (exactRule != null) {
				exactMatch = exactRule;
				break;
			}
		}
		String wildcardMatch = null;
		if (domainLabelsBytes.length > 1) {
			// Each pass turns one more leading label into '*' in the copy. Because the search
			// starts at index i, only label i acts as the wildcard while the labels after it stay
			// literal.
			final byte[][] wildcardLabelsBytes = domainLabelsBytes.clone();
			for (int i = 0; i < wildcardLabelsBytes.length - 1; ++i) {
				wildcardLabelsBytes[i] = DomainSuffixResolver.WILDCARD_RULE;
				final String wildcardRule = searchRule(this.ruleBytes, wildcardLabelsBytes, i);
				if (wildcardRule != null) {
					wildcardMatch = wildcardRule;
					break;
				}
			}
		}
		String exceptionMatch = null;
		// Exception rules are searched only when a wildcard rule matched.
		if (wildcardMatch != null) {
			for (int i = 0; i < domainLabelsBytes.length - 1; ++i) {
				exceptionMatch = searchRule(this.exceptionBytes, domainLabelsBytes, i);
				if (exceptionMatch != null) {
					break;
				}
			}
			if (exceptionMatch != null) {
				exceptionMatch = StringDecoder.decode(new byte[] {}, "") + exceptionMatch;
				return exceptionMatch.split(StringDecoder.decode(new byte[] {}, ""));
			}
		}
		if (exactMatch == null && wildcardMatch == null) {
			return DomainSuffixResolver.DEFAULT_RULE;
		}
		final String[] exactRules = (exactMatch == null) ? DomainSuffixResolver.EMPTY_RULES : exactMatch.split(StringDecoder.decode(new byte[] {}, ""));
		final String[] wildcardRules = (wildcardMatch == null) ? DomainSuffixResolver.EMPTY_RULES : wildcardMatch.split(StringDecoder.decode(new byte[] {}, ""));
		// The rule with more labels wins, and a tie goes to the wildcard rule.
		return (exactRules.length > wildcardRules.length) ? exactRules : wildcardRules;
	}

	// Binary search over newline-separated rules, matching the labels from labelIndex on, joined by dots.
	private static String searchRule(final byte[] publicSuffixListBytes, final byte[][] domainLabelsBytes, final int labelIndex) {
		int lo = 0;
		int hi = publicSuffixListBytes.length;
		while (lo < hi) {
			int mid;
			// Backs up from the midpoint to the byte after the previous newline, or to index 0, so
			// mid lands on the start of a rule. end then scans to the rule's terminating newline,
			// which every rule needs.
			for (mid = (lo + hi) / 2; mid > -1 && publicSuffixListBytes[mid] != 10; --mid) {}
			++mid;
			int end = 1;
			while (publicSuffixListBytes[mid + end] != 10) {
				++end;
			}
			final int publicSuffixLength = end;
			int currentLabel = labelIndex;
			int currentLabelByte = 0;
			int publicSuffixByteIndex = 0;
			boolean expectDot = false;
			int compareResult;
			while (true) {
				int domainByte;
				if (expectDot) {
					expectDot = false;
					// 46 is ASCII '.', fed between labels so the joined domain is compared as
					// "a.b.c" without building it.
					domainByte = 46;
				}
				else {
					domainByte = (domainLabelsBytes[currentLabel][currentLabelByte] & 0xFF);
				}
				compareResult = domainByte - (publicSuffixListBytes[mid + publicSuffixByteIndex] & 0xFF);
				if (compareResult != 0) {
					break;
				}
				++publicSuffixByteIndex;
				++currentLabelByte;
				if (publicSuffixByteIndex == publicSuffixLength) {
					break;
				}
				if (domainLabelsBytes[currentLabel].length != currentLabelByte) {
					continue;
				}
				if (currentLabel == domainLabelsBytes.length - 1) {
					break;
				}
				++currentLabel;
				expectDot = true;
				// Set to -1 because the dot comparison is followed by the increment, which brings
				// the next label back to byte 0.
				currentLabelByte = -1;
			}
			if (compareResult < 0) {
				hi = mid - 1;
			}
			else if (compareResult > 0) {
				lo = mid + end + 1;
			}
			else {
				// All compared bytes were equal, so the remaining lengths decide the order. If the
				// domain has fewer bytes left it sorts before the rule, if it has more it sorts
				// after, and equal lengths mean the rule matches.
				final int publicSuffixBytesLeft = publicSuffixLength - publicSuffixByteIndex;
				int domainLabelsLeft = domainLabelsBytes[currentLabel].length - currentLabelByte;
				while (++currentLabel < domainLabelsBytes.length) {
					domainLabelsLeft += domainLabelsBytes[currentLabel].length;
				}
				if (domainLabelsLeft < publicSuffixBytesLeft) {
					hi = mid - 1;
				}
				else if (domainLabelsLeft <= publicSuffixBytesLeft) {
					return new String(publicSuffixListBytes, mid, publicSuffixLength, StringFormatter.UTF_8);
				}
				else {
					lo = mid + end + 1;
				}
			}
		}
		return null;
	}

	private void loadListSafely() {
		boolean interrupted = false;
		try {
			while (true) {
				try {
					this.readList();
				}
				catch (InterruptedIOException e) {
					// An interrupted read is retried with the flag cleared, and the flag is
					// restored in the finally block. Other IO errors are logged and leave the
					// lists null.
					Thread.interrupted();
					interrupted = true;
					continue;
				}
				catch (IOException e2) {
					FallbackAdManager.get().log(5, StringDecoder.decode(new byte[] {}, ""), e2);
				}
				break;
			}
		}
		finally {
			if (interrupted) {
				Thread.currentThread().interrupt();
			}
			this.loadedLatch.countDown();
		}
	}

	private void readList() throws IOException {
		// A missing resource returns quietly, leaving ruleBytes null, so findRule later throws.
		final InputStream resource = DomainSuffixResolver.class.getResourceAsStream(DomainSuffixResolver.PUBLIC_SUFFIX_RESOURCE);
		if (resource == null) {
			return;
		}
		DataReader reader = IoUtils.buffer(new InputSource(IoUtils.source(resource)));
		byte[] ruleBytesLocal;
		byte[] exceptionBytesLocal;
		try {
			// The resource holds a length followed by that many rule bytes, then a second length
			// and the exception bytes.
			ruleBytesLocal = new byte[reader.readInt()];
			reader.readFully(ruleBytesLocal);
			exceptionBytesLocal = new byte[reader.readInt()];
			reader.readFully(exceptionBytesLocal);
		}
		finally {
			StringFormatter.closeQuietly(reader);
		}
		// Both arrays are published together under the lock that findRule checks.
		synchronized (this) {
			this.ruleBytes = ruleBytesLocal;
			this.exceptionBytes = exceptionBytesLocal;
		}
		this.loadedLatch.countDown();
	}

	/**
	 * Installs lists directly and marks loading as started, so the resource is never read
	 * afterwards.
	 */
	void setListBytes(final byte[] ruleBytes, final byte[] exceptionBytes) {
		this.ruleBytes = ruleBytes;
		this.exceptionBytes = exceptionBytes;
		this.loadStarted.set(true);
		this.loadedLatch.countDown();
	}

	static {
		PUBLIC_SUFFIX_RESOURCE = StringDecoder.decode(new byte[] {}, "");
		WILDCARD_RULE = new byte[] { 42 };
		EMPTY_RULES = new String[0];
		DEFAULT_RULE = new String[] { StringDecoder.decode(new byte[] {}, "") };
		INSTANCE = new DomainSuffixResolver();
	}

	public DomainSuffixResolver() {
		this.loadStarted = new AtomicBoolean(false);
		this.loadedLatch = new CountDownLatch(1);
	}
}
