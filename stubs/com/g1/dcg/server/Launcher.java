// Stand-in for the host's start-up: starts one Spring context holding the host's stand-in beans
// and the module's own XML, then publishes every bean annotated @Manager with CXF and Jetty at
// http://localhost:<smartdq.port>/rest, JSON by Jackson.
package com.g1.dcg.server;

import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.g1.component.datasight.BestOfBreed.rulesRepository.BobRulesRepositoryManager;
import com.g1.component.datasight.matcher.matchrule.configuration.MatchRuleConfigurationManager;
import com.g1.dcg.manager.Manager;
import com.pb.spectrum.api.persistence.EntityManager;
import com.pb.spectrum.api.persistence.RelationshipManager;
import com.pb.spectrum.api.security.ProductSecurityManager;
import com.pb.spectrum.smartdq.matching.runtime.FileBsmExceptionsExtractor;
import com.pb.spectrum.smartdq.matching.runtime.InMemoryOfflineProcessProvider;

import java.util.ArrayList;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.cxf.endpoint.Server;
import org.apache.cxf.jaxrs.JAXRSServerFactoryBean;
import org.springframework.beans.factory.config.BeanDefinitionCustomizer;
import org.springframework.beans.factory.config.RuntimeBeanReference;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericXmlApplicationContext;

public class Launcher {

    private static final Log log = LogFactory.getLog(Launcher.class);

    public static void main(String[] args) {
        GenericXmlApplicationContext context = startContext();
        Server server = publish(context, Integer.getInteger("smartdq.port", 8080));
        log.info(String.format("Serving %s", server.getEndpoint().getEndpointInfo().getAddress()));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            server.destroy();
            context.close();
        }));
    }

    /**
     * Settings: g1.server.modules.dir (set to "modules" when unset), smartdq.data.dir and
     * smartdq.user, read by the stand-ins.
     */
    public static GenericXmlApplicationContext startContext() {
        if (System.getProperty("g1.server.modules.dir") == null) {
            System.setProperty("g1.server.modules.dir", "modules");
        }
        GenericXmlApplicationContext context = new GenericXmlApplicationContext();
        context.registerBean("entityManager", EntityManager.class);
        context.registerBean("relationshipManager", RelationshipManager.class, uses("entityManager"));
        context.registerBean("productSecurityManager", ProductSecurityManager.class);
        context.registerBean("matchRuleConfigurationManager", MatchRuleConfigurationManager.class, uses("entityManager"));
        context.registerBean("bobRulesRepositoryManager", BobRulesRepositoryManager.class, uses("entityManager"));
        context.registerBean("offlineProcessProvider", InMemoryOfflineProcessProvider.class, uses("projectConfigProvider"));
        context.registerBean("bsmExceptionsExtractorProvider", FileBsmExceptionsExtractor.class, uses("projectConfigProvider"));
        context.load("classpath:smartdq-module.xml");
        context.refresh();
        return context;
    }

    public static Server publish(ApplicationContext context, int port) {
        JAXRSServerFactoryBean factory = new JAXRSServerFactoryBean();
        factory.setAddress(String.format("http://localhost:%d/rest", port));
        factory.setServiceBeans(new ArrayList<>(context.getBeansWithAnnotation(Manager.class).values()));
        factory.setProvider(new JacksonJsonProvider());
        return factory.create();
    }

    /**
     * Sets the property of the same name as the bean it refers to.
     */
    private static BeanDefinitionCustomizer uses(String beanName) {
        return definition -> definition.getPropertyValues().add(beanName, new RuntimeBeanReference(beanName));
    }
}
