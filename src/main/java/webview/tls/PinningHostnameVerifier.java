/*
 * Enforces TLS public-key pinning for hostnames. The constructor reads the
 * `haf_network_security_config` XML resource into `domainConfigs`, one `SignatureInfo` per
 * `domain-config` holding its domains and pin digests. `verify` first requires the platform's
 * default hostname check to pass. It then hashes the leaf certificate's public key with SHA-256,
 * encodes it in Base64, and looks for it in the pin set that `findPinSet` picks for the host.
 * Hosts with no matching pin set are accepted once the default check passes. If parsing fails,
 * `domainConfigs` is set to null, and `PinningWebViewClient` checks for that.
 */
package webview.tls;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Base64;
import android.util.Log;

import de.talnolor.common.R;
import de.talnolor.utils.AppUtils;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

import org.xmlpull.v1.XmlPullParserException;

import app.signature.CertificateDigest;
import app.signature.SignatureInfo;
import app.signature.TrustedProvider;
import app.text.TextBuilders;

@SuppressLint({"NewApi"})
public class PinningHostnameVerifier implements HostnameVerifier {
    public List<SignatureInfo> domainConfigs = new ArrayList<>();

    public PinningHostnameVerifier(Context context) {
        String tag = "TlsPinning";
        XmlResourceParser resourceParser = null;
        try {
            // Parser event codes used throughout: 2 is START_TAG, 3 is END_TAG, 4 is TEXT.
            resourceParser = context.getResources().getXml(R.xml.haf_network_security_config);
            // `next` leaves START_DOCUMENT and `nextTag` moves to the root start tag. `require`
            // then throws unless the root is `network-security-config`.
            resourceParser.next();
            resourceParser.nextTag();
            resourceParser.require(2, null, "network-security-config");
            // Reads child events until an END_TAG. `parseDomainConfig` consumes each
            // `domain-config` through its own end tag, so the END_TAG that stops the loop is the
            // root's closing tag.
            while (resourceParser.next() != 3) {
                if (resourceParser.getEventType() == 2) {
                    if ("domain-config".equals(resourceParser.getName())) {
                        parseDomainConfig(resourceParser);
                    }
                }
            }
        } catch (IOException | XmlPullParserException e) {
            if (AppUtils.debugBuild) {
                Log.e(tag, "Invalid TLS pinning configuration! HTTPS in WebViews is now disabled", e);
            }
            // A malformed or unreadable resource leaves `domainConfigs` null rather than partly
            // filled.
            this.domainConfigs = null;
        } catch (Throwable th) {
            if (resourceParser != null) {
                resourceParser.close();
            }
            throw th;
        }
        if (resourceParser != null) {
            resourceParser.close();
        }
    }

    // Returns the first config with a domain equal to the host, or, when that domain has
    // `includeSubdomains`, one whose name follows a dot at the end of the host. For example,
    // "example.com" with subdomains matches "api.example.com" but not "badexample.com". Resource
    // order decides between overlapping configs, and null means the host is unpinned.
    public SignatureInfo findPinSet(String host) {
        for (SignatureInfo signatureInfo : this.domainConfigs) {
            Iterator<TrustedProvider> it = signatureInfo.entries.iterator();
            while (it.hasNext()) {
                TrustedProvider trustedProvider = it.next();
                if (trustedProvider.name.equals(host) || (trustedProvider.trusted && host.endsWith(TextBuilders.from(".").append(trustedProvider.name).toString()))) {
                    return signatureInfo;
                }
            }
        }
        return null;
    }

    // Must be called with the parser on a `domain-config` START_TAG, and returns with it on the
    // matching END_TAG. Pins from several `pin-set` elements in one config are merged into one
    // set.
    public final void parseDomainConfig(XmlResourceParser xmlResourceParser) throws IOException, XmlPullParserException {
        xmlResourceParser.require(2, null, "domain-config");
        List<TrustedProvider> domains = new ArrayList<>();
        Set<CertificateDigest> pins = new HashSet<>();
        while (xmlResourceParser.next() != 3) {
            if (xmlResourceParser.getEventType() == 2) {
                if ("domain".equals(xmlResourceParser.getName())) {
                    xmlResourceParser.require(2, null, "domain");
                    // `includeSubdomains` defaults to false when the attribute is absent.
                    boolean includeSubdomain = xmlResourceParser.getAttributeBooleanValue(null, "includeSubdomains", false);
                    String domain;
                    // Text content is read only if the next event is TEXT; an empty `<domain/>`
                    // yields "". `nextTag` then moves to the closing tag that `require` checks.
                    if (xmlResourceParser.next() == 4) {
                        domain = xmlResourceParser.getText();
                        xmlResourceParser.nextTag();
                    } else {
                        domain = "";
                    }
                    xmlResourceParser.require(3, null, "domain");
                    domains.add(new TrustedProvider(domain, includeSubdomain));
                } else if ("pin-set".equals(xmlResourceParser.getName())) {
                    xmlResourceParser.require(2, null, "pin-set");
                    while (xmlResourceParser.next() != 3) {
                        if (xmlResourceParser.getEventType() == 2 && "pin".equals(xmlResourceParser.getName())) {
                            xmlResourceParser.require(2, null, "pin");
                            String digest = xmlResourceParser.getAttributeValue(null, "digest");
                            // A `pin` without a `digest` attribute is recorded as SHA-256.
                            if (digest == null) {
                                digest = "SHA-256";
                            }
                            String text;
                            if (xmlResourceParser.next() == 4) {
                                text = xmlResourceParser.getText();
                                xmlResourceParser.nextTag();
                            } else {
                                text = "";
                            }
                            xmlResourceParser.require(3, null, "pin");
                            pins.add(new CertificateDigest(digest, text));
                        }
                    }
                    xmlResourceParser.require(3, null, "pin-set");
                }
            }
        }
        // The config is added only after all its children have been parsed; an exception part-way
        // through adds nothing for it.
        this.domainConfigs.add(new SignatureInfo(domains, pins));
        xmlResourceParser.require(3, null, "domain-config");
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        String algorithm = "SHA-256";
        String tag = "TlsPinning";
        // The default hostname verification must pass before pins are considered; a mismatch here
        // rejects the session outright.
        if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)) {
            return false;
        }
        try {
            // Index 0 is the peer's own certificate, so only the leaf key is pinned, not
            // intermediates.
            Certificate certificate = session.getPeerCertificates()[0];
            MessageDigest instance = MessageDigest.getInstance(algorithm);
            // For X.509 keys this is the DER SubjectPublicKeyInfo, the same bytes that SPKI pin
            // values are computed over.
            byte[] encoded = certificate.getPublicKey().getEncoded();
            if (encoded == null) {
                Log.e(tag, "TLS Pinning error: public key does not support encoding");
                return false;
            }
            instance.update(encoded);
            // NO_WRAP gives a single-line string comparable with pin text.
            String encodeToString = Base64.encodeToString(instance.digest(), Base64.NO_WRAP);
            SignatureInfo pinSet = findPinSet(hostname);
            // A host with no configured pin set is accepted on the default check alone.
            if (pinSet == null) {
                return true;
            }
            Set set = pinSet.fingerprints;
            CertificateDigest certificateDigest = new CertificateDigest(algorithm, encodeToString);
            boolean contains = set.contains(certificateDigest);
            // Logs only when the digest is missing and the build is a debug build; release builds
            // reject silently.
            if (!(contains || !AppUtils.debugBuild)) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("TLS PINNING ERROR: Fingerprints do not match! expected: ");
                stringBuilder.append(set);
                stringBuilder.append(" actual: ");
                stringBuilder.append(certificateDigest);
                Log.e(tag, stringBuilder.toString());
            }
            return contains;
        } catch (SSLPeerUnverifiedException | NoSuchAlgorithmException e) {
            if (AppUtils.debugBuild) {
                Log.e(tag, "Error in SSL pinning", e);
            }
            return false;
        }
    }
}
