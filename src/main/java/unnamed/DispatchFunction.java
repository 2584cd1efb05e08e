/*
 * Function object whose behavior is fixed at construction by an integer kind, so one class can
 * serve many small one-argument operations. invoke casts its argument to the type that the chosen
 * case expects. It then does one of these: forwards to a static helper, edits a JSON or
 * serial-descriptor builder in place, returns a serializer, or formats a map entry. Cases that
 * only change their argument return UnitValue.INSTANCE. Any kind outside 0–28 falls to the default
 * branch.
 */
package unnamed;

import android.util.TypedValue;

import java.util.Map;

import org.koin.core.module.Module;
import org.koin.ksp.generated.LegacyKoinModuleGense_synenia_media_reader_di_moduleKt;
import org.koin.ksp.generated.MainCmpKoinModuleGense_synenia_media_reader_consentmanagement_di_moduleKt;
import org.koin.ksp.generated.OldRepositoryKoinModuleGense_synenia_repository_di_moduleKt;

import se.synenia.media.reader.consentmanagement.PrenlyConsentStorage;
import se.synenia.media.reader.instructions.InstructionsScreenKt;
import se.synenia.media.reader.replica.interstitials.InterstitialWebViewExtKt;
import se.synenia.media.reader.screens.settings.notifications.NotificationSettingsScreenKt;
import se.synenia.media.reader.ui.util.OptionalCustomImageKt;
import se.synenia.media.reader.web.JavascriptBridge;
import se.synenia.prenly.domain.consentmanagement.PrenlyCmp;
import se.synenia.prenly.domain.serialization.JsonKt;
import se.synenia.storage.model.appconfig.NoAuthModule;
import se.synenia.storage.model.appconfig.NoCmp;
import se.synenia.storage.model.appconfig.UnknownStatisticsModule;
import se.synenia.storage.model.startpage.StartPagePartEmpty;
import se.synenia.storage.model.startpage.banner.BannerTargetGone;

public final class DispatchFunction implements UnaryFunction {
    /**
     * Picks the branch in invoke: 0–28 select a listed case, and any other value, negatives
     * included, selects the consent-purposes mapping.
     */
    public final int kind;

    public DispatchFunction(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj) {
        // Each case casts obj to its own type, so passing an argument of the wrong type for this
        // kind throws ClassCastException.
        switch (this.kind) {
            case 0:
                // Case 0 passes the argument to ObjectUtil.checkParameter and does nothing else
                // with it.
                ObjectUtil.checkParameter((AnalyticsEventScope) obj, "$this$sendEventWithGlobalEventData");
                return UnitValue.INSTANCE;
            case 1:
                return InstructionsScreenKt.mapState((InstructionsState) obj);
            case 2:
                return InstructionsScreenKt.mapAction((InstructionsAction) obj);
            case 3:
                return InterstitialWebViewExtKt.configureJson((JsonConfigBuilder) obj);
            case 4:
                return JavascriptBridge.evaluateJsonConfig((JsonConfigBuilder) obj);
            case 5:
                return JavascriptBridge.Companion.onEvaluateError((Exception) obj);
            case 6:
                SerialDescriptorBuilder serialDescriptorBuilder = (SerialDescriptorBuilder) obj;
                ObjectUtil.checkParameter(serialDescriptorBuilder, "$this$buildSerialDescriptor");
                // Five named elements are added in this order (JsonPrimitive, JsonNull,
                // JsonLiteral, JsonObject, JsonArray), each wrapping a JsonElementInit whose kind
                // runs from 20 to 24.
                JsonElementInit jsonElementInit = new JsonElementInit(20);
                SerialDescriptorBuilder.element(serialDescriptorBuilder, "JsonPrimitive", new ElementBlock(jsonElementInit));
                JsonElementInit jsonElementInit2 = new JsonElementInit(21);
                SerialDescriptorBuilder.element(serialDescriptorBuilder, "JsonNull", new ElementBlock(jsonElementInit2));
                JsonElementInit jsonElementInit3 = new JsonElementInit(22);
                SerialDescriptorBuilder.element(serialDescriptorBuilder, "JsonLiteral", new ElementBlock(jsonElementInit3));
                JsonElementInit jsonElementInit4 = new JsonElementInit(23);
                SerialDescriptorBuilder.element(serialDescriptorBuilder, "JsonObject", new ElementBlock(jsonElementInit4));
                JsonElementInit jsonElementInit5 = new JsonElementInit(24);
                SerialDescriptorBuilder.element(serialDescriptorBuilder, "JsonArray", new ElementBlock(jsonElementInit5));
                return UnitValue.INSTANCE;
            case 7:
                return JsonKt.encodeJsonConfig((JsonConfigBuilder) obj);
            case 8:
                return se.synenia.media.reader.utils.serialization.JsonKt.defaultJsonConfig((JsonConfigBuilder) obj);
            case 9:
                return JsonKt.decodeJsonDefaultSerializer((String) obj);
            case 10:
                JsonConfigBuilder jsonBuilder = (JsonConfigBuilder) obj;
                ObjectUtil.checkParameter(jsonBuilder, "$this$Json");
                // Only prettyPrint and isLenient are set; every other builder setting keeps the
                // value it already had.
                jsonBuilder.prettyPrint = true;
                jsonBuilder.isLenient = true;
                return UnitValue.INSTANCE;
            case 11:
                JsonConfigBuilder jsonBuilder2 = (JsonConfigBuilder) obj;
                ObjectUtil.checkParameter(jsonBuilder2, "$this$Json");
                // Case 11 replaces the builder's serializers module with the value read from
                // ModuleHolder.lazyModule. Case 15 does the same from ModuleHolderWithDefaults,
                // after first setting ignoreUnknownKeys to false.
                SerializerModuleSet value = (SerializerModuleSet) ModuleHolder.lazyModule.getValue();
                ObjectUtil.checkParameter(value, "<set-?>");
                jsonBuilder2.serializersModule = value;
                return UnitValue.INSTANCE;
            case 12:
                return NoAuthModule.Companion.serializer();
            case 13:
                return JsonKt.parseJsonDefaultSerializer((String) obj);
            case 14:
                return NoCmp.Companion.serializer();
            case 15:
                JsonConfigBuilder jsonBuilder3 = (JsonConfigBuilder) obj;
                ObjectUtil.checkParameter(jsonBuilder3, "$this$Json");
                jsonBuilder3.ignoreUnknownKeys = false;
                SerializerModuleSet value2 = (SerializerModuleSet) ModuleHolderWithDefaults.lazyModule.getValue();
                ObjectUtil.checkParameter(value2, "<set-?>");
                jsonBuilder3.serializersModule = value2;
                return UnitValue.INSTANCE;
            case 16:
                return UnknownStatisticsModule.INSTANCE.serializer();
            case 17:
                String str = (String) obj;
                // Only an exact match on "Podcast" yields a serializer; any other string returns
                // null.
                if (ObjectUtil.isEqual(str, "Podcast")) {
                    return PodcastModule.Companion.serializer();
                }
                return null;
            case 18:
                return StartPagePartEmpty.Companion.serializer();
            case 19:
                return BannerTargetGone.INSTANCE.serializer();
            case 20:
                Map.Entry entry = (Map.Entry) obj;
                ObjectUtil.checkParameter(entry, "<destruct>");
                String str2 = (String) entry.getKey();
                StatisticsValue statisticsValue = (StatisticsValue) entry.getValue();
                // The key is written by StringUtil.appendJsonString, then a colon and
                // String.valueOf of the value are appended. So key k and value v give
                // appendJsonString's output for k, then ':', then v's string form, and a null
                // value prints as null.
                StringBuilder sb = new StringBuilder("");
                StringUtil.appendJsonString(sb, str2);
                String sb2 = sb.append(':').append(statisticsValue).toString();
                ObjectUtil.checkExpression(sb2, "toString(...)");
                return sb2;
            case 21:
                // Cases 21, 22 and 26 hand a Koin Module to generated module-definition functions.
                // Cases 23–25 and 27–28 forward to notification-settings and custom-image helpers.
                return LegacyKoinModuleGense_synenia_media_reader_di_moduleKt.b((Module) obj);
            case 22:
                return MainCmpKoinModuleGense_synenia_media_reader_consentmanagement_di_moduleKt.b((Module) obj);
            case 23:
                return NotificationSettingsScreenKt.isEnabledChanged((Boolean) obj);
            case 24:
                return NotificationSettingsScreenKt.mapSetting((NotificationSetting) obj);
            case 25:
                return NotificationSettingsScreenKt.isEnabledLabel((Boolean) obj);
            case 26:
                return OldRepositoryKoinModuleGense_synenia_repository_di_moduleKt.b((Module) obj);
            case 27:
                return OptionalCustomImageKt.customImageFromTypedValue((TypedValue) obj);
            case 28:
                return OptionalCustomImageKt.customImageSizeFromTypedValue((TypedValue) obj);
            default:
                // A mistyped kind lands here, and the cast then fails unless obj really is a
                // PrenlyPurposes.
                return PrenlyConsentStorage.consentForPurposes((PrenlyCmp.Config.PrenlyPurposes) obj);
        }
    }
}
