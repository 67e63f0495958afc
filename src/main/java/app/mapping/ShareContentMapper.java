/*
 * Turns an HCI share result into ShareContent with a subject and a text. The shareType given at
 * construction decides whether the first frame must hold a share-location or a share-trip result.
 * Each call runs checkResult and assignResultDataToCommonContainer from the base class before that
 * frame is read.
 */
package app.mapping;

import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceResultFrame;
import de.talnolor.hci.model.HCIServiceResult_ShareLocation;
import de.talnolor.hci.model.HCIServiceResult_ShareTrip;

import app.result.BaseResultMapper;
import app.share.ShareContent;

public class ShareContentMapper extends BaseResultMapper {

    // 0: shared location, any other value: shared trip
    public final int shareType;

    public ShareContentMapper(int shareType) {
        super(6);
        this.shareType = shareType;
    }

    /**
     * Only the first frame is read; if its body is not the expected type an
     * IllegalArgumentException is thrown, so shareType 0 rejects a trip result and, for example,
     * shareType 1 rejects a location result.
     */
    public ShareContent toShareContent(HCIResult result) {
        switch (shareType) {
            case 0: {
                checkResult(result);
                assignResultDataToCommonContainer(result);
                HCIServiceResult_ShareLocation hciServiceResult_ShareLocation;
                // Reading index 0 needs at least one frame in the result.
                HCIServiceResultFrame singleServiceResultFrame = result.getSvcResL().get(0);
                if (singleServiceResultFrame.getRes() instanceof HCIServiceResult_ShareLocation) {
                    hciServiceResult_ShareLocation = (HCIServiceResult_ShareLocation) singleServiceResultFrame.getRes();
                } else {
                    throw new IllegalArgumentException("Expected HCIServiceResult_ShareLocation");
                }
                return new ShareContent(hciServiceResult_ShareLocation.getSubject(), hciServiceResult_ShareLocation.getText());
            }
            default: {
                checkResult(result);
                assignResultDataToCommonContainer(result);
                HCIServiceResult_ShareTrip hciServiceResult_ShareTrip;
                HCIServiceResultFrame singleServiceResultFrame = result.getSvcResL().get(0);
                if (singleServiceResultFrame.getRes() instanceof HCIServiceResult_ShareTrip) {
                    hciServiceResult_ShareTrip = (HCIServiceResult_ShareTrip) singleServiceResultFrame.getRes();
                } else {
                    throw new IllegalArgumentException("Expected HCIServiceResult_ShareTrip");
                }
                return new ShareContent(hciServiceResult_ShareTrip.getSubject(), hciServiceResult_ShareTrip.getText());
            }
        }
    }
}
