/*
 * Resolves Bean Validation message templates through a Spring MessageSource. A template wrapped in
 * braces is treated as a message code and looked up, and any other template is returned unchanged.
 * Both interpolate overloads funnel into the locale-aware one. The static resolveMessage helper
 * holds the brace rule and takes any MessageSource and argument array.
 */
package com.TalvaLin.core.message;

import java.util.Locale;

import javax.validation.MessageInterpolator;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.context.NoSuchMessageException;

/**
 * Acts as a <code>MessageInterpolator</code> by delegating interpolation to a
 * <code>MessageSource</code>.
 * 
 */
public class SpringMessageInterpolator implements MessageInterpolator, MessageSourceAware {

    private MessageSource messageSource;

    /**
     * Spring calls this through MessageSourceAware. The source has to be set before interpolation,
     * because resolveMessage calls it for every brace-wrapped template.
     */
    @Required
    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.validation.MessageInterpolator#interpolate
     * (java.lang.String, javax.validation.MessageInterpolator.Context)
     */
    public String interpolate(String messageTemplate, Context context) {
        // Passes a null locale, so the locale used is whatever the MessageSource does with null.
        return interpolate(messageTemplate, context, null);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.validation.MessageInterpolator#interpolate(java.lang.String,
     * javax.validation.MessageInterpolator.Context, java.util.Locale)
     */
    public String interpolate(String messageTemplate, Context context, Locale locale) {
        String message = messageTemplate;
        // When the code is missing, the exception is only logged and the template is returned.
        try {
            message = resolveMessage(messageSource, messageTemplate, null, locale);
        } catch (NoSuchMessageException e) {
            System.out.println("Code " + messageTemplate + " not found in Message Source.");
        }
        return message;
    }

    public static String resolveMessage(MessageSource messageSource, String messageTemplate, Object[] arguments, Locale locale) {
        // For example, "{user.name}" yields code "user.name", while "Name required" has no braces
        // and comes back as is.
        if (messageTemplate.startsWith("{") && messageTemplate.endsWith("}")) {
            String code = messageTemplate.substring(1, messageTemplate.length() - 1);
            messageTemplate = messageSource.getMessage(code, arguments, locale);
        }
        return messageTemplate;
    }

}
